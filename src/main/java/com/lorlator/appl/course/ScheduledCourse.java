package com.lorlator.appl.course;

import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.CourseSession;

/**
 * A course held in scheduled sessions.
 */
public class ScheduledCourse extends Course {
  /** The session of the given id, or null. */
  public CourseSession getSession(String sessionId) {
    return sessionId != null ? getSessions().get(sessionId) : null;
  }
}
