package com.lorlator.appl.enablement;

/**
 * A course of a catalog, by the catalog key and the course code.
 */
public class CourseRef {
  public final String courseCode;
  public final String catalogKey;

  public CourseRef(String courseCode, String catalogKey) {
    this.courseCode = courseCode;
    this.catalogKey = catalogKey;
  }
}
