package com.lorlator.appl.plan.model;

import java.sql.Timestamp;
import java.util.Map;

/** Rules for the dates and entries of a learning plan. */
public class PlanRules {
  /** The earlier of the dates; null only when both are. */
  public static Timestamp earliest(Timestamp a, Timestamp b) {
    if (a == null) return b;
    if (b == null) return a;
    return a.before(b) ? a : b;
  }

  /** The entry of the course: the entry itself or its child entry with the course id. */
  public static CourseCacheEntry forCourse(CourseCacheEntry entry, String courseId) {
    CourseCacheEntry child = getChildEntry(entry, courseId);
    return child != null ? child : entry;
  }

  /** The child entry with the code, or null. */
  public static CourseCacheEntry getChildEntry(CourseCacheEntry entry, String code) {
    if (entry == null || code == null) return null;
    Map<String, CourseCacheEntry> children = entry.getChildEntries();
    return children == null ? null : children.get(code);
  }

  /** A date overridden by another: the override when there is one, else the date. */
  public static Timestamp mergeDates(Timestamp date, Timestamp override) {
    return override != null ? override : date;
  }
}
