package com.lorlator.appl.appraisal;

import java.util.List;

public class Section {
  public Section(String p0, SectionType p1, String p2, String p3, String p4, int p5, List<Employee> p6, String p7) {
    throw new UnsupportedOperationException("Section is not implemented");
  }
  public static int flowState() {
    throw new UnsupportedOperationException("Section.flowState is not implemented");
  }
  public static int fullScanFlag() {
    throw new UnsupportedOperationException("Section.fullScanFlag is not implemented");
  }
  public static int loopState() {
    throw new UnsupportedOperationException("Section.loopState is not implemented");
  }
  public static int singlePassFlag() {
    throw new UnsupportedOperationException("Section.singlePassFlag is not implemented");
  }
}
