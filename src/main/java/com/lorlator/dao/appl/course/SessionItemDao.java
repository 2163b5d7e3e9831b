package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.enablement.SessionItem;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

/** The items (learning objects) of a session of a course, with whether each is mandatory. */
public class SessionItemDao {
  private final Connection connection;

  public SessionItemDao(Connection connection) {
    this.connection = connection;
  }

  /** The items of the session, in order. */
  public static List<SessionItem> loadItems(Connection connection, String courseCode, String sessionId) {
    // Static and uses the connection passed in, not the instance's.
    return QueryRunner.queryForList("SessionItemDao.loadItems", connection,
        "SELECT item_code, item_type, label_key, mandatory FROM session_item WHERE course_code = ? AND session_id = ?"
            + " ORDER BY sequence",
        rs -> {
          SessionItem item = new SessionItem();
          item.setItemCode(rs.getString(1));
          item.setItemType(rs.getString(2));
          item.setLabelKey(rs.getString(3));
          item.setMandatory(rs.getBoolean(4));
          return item;
        }, Arrays.asList(courseCode, sessionId));
  }

  /** Replaces the items of the session, recording the user who made the change. */
  public void insertItems(String courseCode, String sessionId, List<SessionItem> items,
      com.lorlator.appl.user.User2 user) {
    // A null user records a null updated_by.
    insertItems(courseCode, sessionId, items, user == null ? null : user.getId());
  }

  /** Replaces the items of the session with the given ones, except those marked deleted. */
  public void insertItems(String courseCode, String sessionId, List<SessionItem> items, String userId) {
    // Every existing row of the session is deleted first, so the list fully replaces it. Whether
    // the delete and inserts commit together depends on the connection's auto-commit mode.
    QueryRunner.executeUpdate("SessionItemDao.deleteItems", connection,
        "DELETE FROM session_item WHERE course_code = ? AND session_id = ?", new Object[] {courseCode, sessionId});
    // All inserted rows share one timestamp.
    Timestamp now = new Timestamp(System.currentTimeMillis());
    // Sequence numbers restart at 0 with no gaps, because skipped items take no number. For
    // example, items A, deleted B and C get sequences 0 and 1.
    int sequence = 0;
    for (SessionItem item : items) {
      if (item.isDeleted()) {
        continue;
      }
      QueryRunner.executeUpdate("SessionItemDao.insertItem", connection,
          "INSERT INTO session_item (course_code, session_id, sequence, item_code, item_type, label_key, mandatory,"
              + " updated_by, last_updated) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
          new Object[] {courseCode, sessionId, sequence++, item.getItemCode(), item.getItemType(), item.getLabelKey(),
              item.isMandatory(), userId, now});
    }
  }
}
