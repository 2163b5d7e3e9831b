package com.lorlator.tx.instructor;

import com.lorlator.appl.catalog.Capacity;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.CoreException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The reviews learners give of the sessions instructors teach: their status and their ratings, as the
 * teaching report shows them.
 */
public final class TeachReview {

  private TeachReview() {
  }

  /**
   * The review status of each session the user teaches, by session id; with a filter, only the
   * sessions whose review has that status.
   */
  public static Map<String, String> loadReviewStatuses(User2 user, Connection db, String reviewFilter,
      ContextManager cm) {
    // The condition and its placeholder come together; isBlank treats a null, empty or
    // whitespace-only filter as none.
    String sql = "SELECT session_id, review_status FROM teach_review WHERE instructor_id = ?"
        + (StringUtils.isBlank(reviewFilter) ? "" : " AND review_status = ?");
    Map<String, String> statuses = new HashMap<>();
    try (PreparedStatement ps = db.prepareStatement(sql)) {
      ps.setString(1, user.getUserId());
      // Must use the same blank test as the query text, or the placeholders and the bindings
      // differ in count.
      if (StringUtils.isNotBlank(reviewFilter)) {
        ps.setString(2, reviewFilter);
      }
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          statuses.put(rs.getString(1), rs.getString(2));
        }
      }
    } catch (SQLException e) {
      throw new CoreException("Cannot load the reviews of the teaching report", e);
    }
    return statuses;
  }

  /**
   * The average rating and the number of ratings of each session of the page, by course and session;
   * sessions not rated are left out.
   */
  public static Map<CourseKey, Capacity> loadRatings(ContextManager cm, Connection db, User2 user,
      List<TeachInstance> teaching) {
    // An empty page would leave an empty "AND ()" in the SQL, so it returns before building it.
    if (teaching.isEmpty()) {
      return Collections.emptyMap();
    }
    StringBuilder sql = new StringBuilder(
        "SELECT course_id, session_id, AVG(rating), COUNT(rating) FROM teach_review WHERE rating IS NOT NULL AND (");
    for (int i = 0; i < teaching.size(); i++) {
      // One condition per session joined by OR; e.g. two sessions give two conditions and four
      // placeholders.
      sql.append(i == 0 ? "" : " OR ").append("(course_id = ? AND session_id = ?)");
    }
    sql.append(") GROUP BY course_id, session_id");
    Map<CourseKey, Capacity> ratings = new HashMap<>();
    try (PreparedStatement ps = db.prepareStatement(sql.toString())) {
      // Bound in the order the conditions were appended: course, then session, per instance.
      int index = 1;
      for (TeachInstance instance : teaching) {
        ps.setString(index++, instance.courseId);
        ps.setString(index++, instance.sessionId);
      }
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          // A session with no non-null rating forms no group and gets no entry; a pair repeated in
          // the page still yields one row.
          ratings.put(new CourseKey(rs.getString(1), rs.getString(2)), new Capacity(rs.getFloat(3), rs.getInt(4)));
        }
      }
    } catch (SQLException e) {
      throw new CoreException("Cannot load the ratings of the teaching report", e);
    }
    return ratings;
  }
}
