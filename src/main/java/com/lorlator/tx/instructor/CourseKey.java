package com.lorlator.tx.instructor;

import java.util.Objects;
import java.util.function.Function;

/**
 * Key of a course and one of its sessions (or of a course and a second code naming it).
 */
public final class CourseKey {

  /** The path of the session of a key, "courseId/sessionId". */
  public static final Function<CourseKey, String> TO_PATH = CourseKey::toString;

  private final String courseId;

  private final String sessionId;

  /**
   * Either id may be null; equals and hashCode handle null ids.
   */
  public CourseKey(String courseId, String sessionId) {
    this.courseId = courseId;
    this.sessionId = sessionId;
  }

  public String getCourseId() {
    return courseId;
  }

  public String getSessionId() {
    return sessionId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CourseKey)) {
      return false;
    }
    CourseKey other = (CourseKey) o;
    // Null ids equal null ids, consistent with hashCode.
    return Objects.equals(courseId, other.courseId) && Objects.equals(sessionId, other.sessionId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(courseId, sessionId);
  }

  @Override
  public String toString() {
    // A null id prints as "null"; e.g. C1 and S2 give "C1/S2".
    return courseId + "/" + sessionId;
  }
}
