package com.lorlator.dao.api;

import com.google.common.collect.Multimap;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.Enrollment;

/** A module as the module API loads it: the course and its enrollments, by course id. */
public class CachedEntry {
  private final Course module;
  private final Multimap<String, Enrollment> enrollments;

  /**
   * Stores the given objects as they are; getEnrollments returns this same multimap.
   */
  public CachedEntry(Course module, Multimap<String, Enrollment> enrollments) {
    this.module = module;
    this.enrollments = enrollments;
  }

  public Course getModule() {
    return module;
  }

  public Multimap<String, Enrollment> getEnrollments() {
    return enrollments;
  }
}
