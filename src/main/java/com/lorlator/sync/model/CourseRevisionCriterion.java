package com.lorlator.sync.model;

/**
 * Which revisions of a course satisfy a requirement: any revision, or only the one in effect.
 */
public enum CourseRevisionCriterion {
  /**
   * These codes are the values stored in the database. Renaming a constant keeps its code;
   * changing a code breaks the mapping of stored values.
   */
  ANY("A"),
  EFFECTIVE("E");

  private final String code;

  CourseRevisionCriterion(final String code) {
    this.code = code;
  }

  /** The code stored in the database. */
  public String getCode() {
    return code;
  }

  public String code() {
    return code;
  }
}
