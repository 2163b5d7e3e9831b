package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.core.ContextProvider;

import java.sql.Connection;

/** The enrollments of users in sessions of courses. */
public class SessionEnrollmentDao {
  private final Connection connection;
  private final ContextProvider contextProvider;

  public SessionEnrollmentDao(Connection connection, ContextProvider contextProvider) {
    this.connection = connection;
    this.contextProvider = contextProvider;
  }

  /**
   * Deletes the enrollments in the session of the course; with a user id only that user's.
   * Returns the number deleted.
   */
  public int delete(String courseCode, String sessionCode, String userId) {
    // Only null deletes every enrollment of the session. An empty user id is matched as given.
    if (userId == null) {
      return QueryRunner.executeUpdate("SessionEnrollmentDao.delete", connection,
          "DELETE FROM session_enrollment WHERE course_code = ? AND session_code = ?",
          new Object[] {courseCode, sessionCode});
    }
    return QueryRunner.executeUpdate("SessionEnrollmentDao.deleteUser", connection,
        "DELETE FROM session_enrollment WHERE course_code = ? AND session_code = ? AND user_id = ?",
        new Object[] {courseCode, sessionCode, userId});
  }
}
