package com.lorlator.appl.access.rights;

public class RightsEvaluator {
  public RightsEvaluator(Object p0, Object p1, String p2, Object p3) { }  // TODO
  public boolean hasSubstitute(Object a, String b, String c) { return false; }  // TODO boolean flag1 = (new RightsEvaluator(studentplan.getSession(), studentplan.getUser(), studentplan.ge
}
