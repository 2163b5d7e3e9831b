package com.lorlator.appl.module;

/**
 * A module of a group, in a session of a course.
 */
public class ModuleEntry {
  private final String courseId;
  private final String sessionId;

  public ModuleEntry(String courseId, String sessionId) {
    this.courseId = courseId;
    this.sessionId = sessionId;
  }

  public String getCourseId() {
    return courseId;
  }

  public String getSessionId() {
    return sessionId;
  }
}
