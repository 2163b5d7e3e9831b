/*
 * Reads a user's session settings and writes course session rows through QueryRunner. The instance
 * method uses the connection given at construction, while the static methods take a connection on
 * each call. Each static method returns the row count reported by QueryRunner.update. Inserts and
 * updates stamp updated_on with Clock.now().
 */
package com.lorlator.dao.appl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.AbstractSession;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.hierarchy.Clock;

import java.sql.Connection;

/**
 * Data access for the sessions of courses, and for the session settings of users.
 */
public class SessionDao {
  private final Connection connection;

  public SessionDao(Connection connection) {
    this.connection = connection;
  }

  /** The session settings of the user: setting values by learning item id. */
  public Multimap<String, String> findByUser(String userId) {
    // ArrayListMultimap keeps duplicate values and insertion order under each key, so the query's
    // ORDER BY item_id, sequence leaves each item's values in sequence order; a user with no rows
    // gets an empty multimap.
    Multimap<String, String> settings = ArrayListMultimap.create();
    QueryRunner.query("SessionDao.findByUser", connection,
        "SELECT item_id, setting_value FROM user_session_setting WHERE user_id = ? ORDER BY item_id, sequence",
        rs -> {
          // Called once per result row, this adds the setting value under its item id.
          settings.put(rs.getString(1), rs.getString(2));
        },
        new StringParam(userId));
    // The multimap is filled by the callback before query returns, so it is complete here.
    return settings;
  }

  /** Adds a session. */
  public static int save(Connection connection, LearningSession session) {
    // The session id of the LearningSession is stored as session_code, and capacity is bound as an
    // int.
    return QueryRunner.update("SessionDao.save", connection,
        "INSERT INTO course_session (course_code, session_code, start_date, end_date, location, capacity, description,"
            + " updated_on) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        new StringParam(session.getCourseCode()), new StringParam(session.getSessionId()),
        new TimestampParam(session.getStartDate()), new TimestampParam(session.getEndDate()),
        new StringParam(session.getLocation()), ValueList.ofInt(session.getCapacity()),
        new StringParam(session.getDescription()), new TimestampParam(Clock.now()));
  }

  /** Writes the session over the one it was loaded as. */
  public static int update(Connection connection, LearningSession session, AbstractSession original) {
    // SET writes the new session code, but WHERE matches on the original's session code, so a
    // session can be renamed; the course code comes from the new session and is only matched,
    // never changed. No matching row gives 0.
    return QueryRunner.update("SessionDao.update", connection,
        "UPDATE course_session SET session_code = ?, start_date = ?, end_date = ?, location = ?, capacity = ?,"
            + " description = ?, updated_on = ? WHERE course_code = ? AND session_code = ?",
        new StringParam(session.getSessionId()), new TimestampParam(session.getStartDate()),
        new TimestampParam(session.getEndDate()), new StringParam(session.getLocation()),
        ValueList.ofInt(session.getCapacity()), new StringParam(session.getDescription()),
        new TimestampParam(Clock.now()), new StringParam(session.getCourseCode()),
        new StringParam(original.getSessionCode()));
  }

  /** Deletes a session of a course. */
  public static int delete(Connection connection, String courseCode, String sessionCode) {
    // Returns the number of rows deleted, which is 0 when the course has no session with that
    // code.
    return QueryRunner.update("SessionDao.delete", connection,
        "DELETE FROM course_session WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
        new StringParam(sessionCode));
  }

  /** Marks the learner assignments of a session for recalculation after its items changed. */
  public static int updateLearnerAssignments(Connection connection, String courseCode, String sessionCode) {
    // This only sets the recalculate flag to 'Y' and stamps updated_on on every assignment of the
    // session; it returns how many rows were flagged.
    return QueryRunner.update("SessionDao.updateLearnerAssignments", connection,
        "UPDATE learner_assignment SET recalculate = 'Y', updated_on = ? WHERE course_code = ? AND session_code = ?",
        new TimestampParam(Clock.now()), new StringParam(courseCode), new StringParam(sessionCode));
  }
}
