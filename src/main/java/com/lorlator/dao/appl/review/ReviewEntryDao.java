/*
 * Lists the exam entries of a course session, sorted by user id, using one of two queries: without
 * a scope or with a review scope filter. Both select and map the same four columns, so both give
 * entries of the same shape.
 */
package com.lorlator.dao.appl.review;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.assessment.CourseEntry;

import java.sql.Connection;
import java.util.List;

/** Data access for the exam entries under review. */
public final class ReviewEntryDao {

  /**
   * Only static methods are offered; the private constructor prevents instances.
   */
  private ReviewEntryDao() {
  }

  /** The entries of the session of the course; with a scope, only those in it. */
  public static List<CourseEntry> findEntries(Connection connection, String courseKey, String sessionKey, String scope) {
    // Null and empty scope both mean no scope filter; any other scope, even one of spaces, is
    // matched exactly.
    if (scope == null || scope.isEmpty()) {
      return QueryRunner.queryForList("ReviewEntryDao.findEntries", connection,
          "SELECT transcript_id, user_id, course_id, status FROM exam_entry WHERE course_key = ? AND session_key = ?"
              + " ORDER BY user_id",
          rs -> new CourseEntry(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)),
          new StringParam(courseKey), new StringParam(sessionKey));
    }
    return QueryRunner.queryForList("ReviewEntryDao.findEntriesInScope", connection,
        "SELECT transcript_id, user_id, course_id, status FROM exam_entry WHERE course_key = ? AND session_key = ?"
            + " AND review_scope = ? ORDER BY user_id",
        rs -> new CourseEntry(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)),
        new StringParam(courseKey), new StringParam(sessionKey), new StringParam(scope));
  }
}
