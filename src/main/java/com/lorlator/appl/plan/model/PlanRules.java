package com.lorlator.appl.plan.model;

import java.sql.Timestamp;

public class PlanRules {
  public static Object earliest(Timestamp a, Timestamp b) { return null; }  // TODO return PlanRules.earliest(timestamp, timestamp1);
  public static CourseCacheEntry forCourse(CourseCacheEntry a, String b) { return null; }  // TODO CourseCacheEntry coursecacheentry1 = PlanRules.forCourse(coursecacheentry, course.getId());
  public static CourseCacheEntry getChildEntry(CourseCacheEntry a, String b) { return null; }  // TODO CourseCacheEntry childEntry = PlanRules.getChildEntry(entry, childCode);
  public static Object mergeDates(Timestamp a, Timestamp b) { return null; }  // TODO return new EligibilityEntry(item.getDescriptor().getTitle(), item.getItemId(), PlanRules.mergeDates(
}
