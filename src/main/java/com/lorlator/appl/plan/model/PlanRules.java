package com.lorlator.appl.plan.model;

import java.sql.Timestamp;

public class PlanRules {
  public static Object earliest(Timestamp a, Timestamp b) {
    throw new UnsupportedOperationException("PlanRules.earliest is not implemented");
  }
  public static CourseCacheEntry forCourse(CourseCacheEntry a, String b) {
    throw new UnsupportedOperationException("PlanRules.forCourse is not implemented");
  }
  public static CourseCacheEntry getChildEntry(CourseCacheEntry a, String b) {
    throw new UnsupportedOperationException("PlanRules.getChildEntry is not implemented");
  }
  public static Object mergeDates(Timestamp a, Timestamp b) {
    throw new UnsupportedOperationException("PlanRules.mergeDates is not implemented");
  }
}
