package com.lorlator.dao.appl.transcript;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data access for transcript ownership and links between courses, and for the log of the
 * transactions users run.
 */
public class TranscriptDao {
  private final Connection connection;

  public TranscriptDao(Connection connection) {
    this.connection = connection;
  }

  /**
   * The values are bound as string parameters in the order given and must match the placeholders
   * of sql. The result is true when the count is above zero; a null count gives false.
   */
  private boolean any(String tag, String sql, String... values) {
    StringParam[] params = new StringParam[values.length];
    for (int i = 0; i < values.length; i++)
      params[i] = new StringParam(values[i]);
    Integer count = QueryRunner.queryForObject(tag, connection, sql, ConnectionMode.COUNT, params);
    return count != null && count.intValue() > 0;
  }

  /** Whether the session belongs to the user's transcript. */
  public boolean isOwnedBy(String sessionKey, String userId) {
    return any("TranscriptDao.isOwnedBy", "SELECT COUNT(*) FROM transcript WHERE session_id = ? AND user_id = ?",
        sessionKey, userId);
  }

  /** Whether a transcript entry of the first course is linked to the second. */
  public boolean exists(String courseName, String linkedCourseName) {
    // Courses are matched by title, not id, so every course sharing a title takes part.
    return any("TranscriptDao.exists",
        "SELECT COUNT(*) FROM course_link l JOIN course a ON a.course_id = l.course_id"
            + " JOIN course b ON b.course_id = l.linked_course_id WHERE a.title = ? AND b.title = ?",
        courseName, linkedCourseName);
  }

  /** The ids of the courses linked to the course, the course itself included. */
  public Set<String> findLinkedCourseIds(String courseId) {
    // A set, so repeated links collapse.
    Set<String> ids = new HashSet<>(QueryRunner.queryForList("TranscriptDao.findLinkedCourseIds", connection,
        "SELECT linked_course_id FROM course_link WHERE course_id = ?", ConnectionMode.STRING,
        new StringParam(courseId)));
    // The course itself is always added, so the result is never empty, even for a course with no
    // links.
    ids.add(courseId);
    return ids;
  }

  /** The ids of the users with the given login name. */
  public List<String> findUserIds(String loginName) {
    // Every user id with the login is returned; the list is empty when there is none.
    return QueryRunner.queryForList("TranscriptDao.findUserIds", connection,
        "SELECT user_id FROM users WHERE login_id = ?", ConnectionMode.STRING, new StringParam(loginName));
  }

  /** The name of the user, or null. */
  public UserName findUserName(String userId) {
    return QueryRunner.queryForObject("TranscriptDao.findUserName", connection,
        "SELECT suffix, first_name, last_name FROM users WHERE user_id = ?",
        rs -> new UserName(rs.getString(1), rs.getString(2), rs.getString(3)), new StringParam(userId));
  }

  /**
   * True when at least one user has the login id.
   */
  public boolean userExists(String loginName) {
    return any("TranscriptDao.userExists", "SELECT COUNT(*) FROM users WHERE login_id = ?", loginName);
  }

  /** Whether the second user manages the first. */
  public boolean isRelated(String userId, String managerId) {
    // The argument order matters: the managed user comes first, the manager second.
    return any("TranscriptDao.isRelated", "SELECT COUNT(*) FROM user_manager WHERE user_id = ? AND manager_id = ?",
        userId, managerId);
  }

  /** Logs a transaction a user ran, with the assignment it ran under. */
  public int record(String loginName, String description, String assignmentId) {
    // This returns the row count from QueryRunner.update. logged_on is the current time from
    // Clock.now.
    return QueryRunner.update("TranscriptDao.record", connection,
        "INSERT INTO transaction_log (login_name, description, assignment_id, logged_on) VALUES (?, ?, ?, ?)",
        new StringParam(loginName), new StringParam(description), new StringParam(assignmentId),
        new TimestampParam(Clock.now()));
  }
}
