package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Objects;

/**
 * Tells whether a course session lies in a learning space scope.
 */
public final class LearningSpaceMatcher {

  private LearningSpaceMatcher() {
  }

  /** Whether the session belongs to the learning object of the scope. */
  public static boolean matches(CourseSession session, LearningSpaceScope scope, ContextManager contextManager,
      Connection connection) {
    // A null session never matches; Objects.equals also makes a null course id match a null
    // learning id.
    return session != null && Objects.equals(session.getCourseId(), scope.getLearningId());
  }
}
