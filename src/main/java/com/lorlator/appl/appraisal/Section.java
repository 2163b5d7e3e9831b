package com.lorlator.appl.appraisal;

import java.util.List;

public class Section {
  public Section(String p0, SectionType p1, String p2, String p3, String p4, int p5, List<Employee> p6, String p7) { }  // TODO
  public static int flowState() { return 0; }  // TODO int flowState = Section.flowState();
  public static int fullScanFlag() { return 0; }  // TODO int x = Section.fullScanFlag();
  public static int loopState() { return 0; }  // TODO int loopState = Section.loopState();
  public static int singlePassFlag() { return 0; }  // TODO int x = Section.singlePassFlag();
}
