/*
 * Reads and writes the meeting slots in webex_schedule, one row per module and session pair. find
 * maps a row to a ScheduleSlot, and insert stores a new row from the meeting's key, password,
 * status and seats. update rewrites the row from a slot and falls back to an insert when no row
 * matched. Each call runs one or two statements on the connection given to the constructor.
 */
package com.lorlator.dao.adapters.virtualclassroom;

import com.google.common.base.Optional;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.adapters.virtualclassroom.session.schedule.ScheduleSlot;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.hierarchy.Clock;

import java.sql.Connection;

/**
 * Data access for the schedule of the virtual classroom meetings of course sessions.
 */
public class WebExScheduleDao {
  /**
   * Used by every statement; this class never opens or closes it, so the caller owns its lifetime
   * and transaction.
   */
  private final Connection connection;

  public WebExScheduleDao(Connection connection) {
    this.connection = connection;
  }

  /** The meeting slot of the session of the module, or null. */
  public ScheduleSlot find(String moduleId, String sessionId) {
    return QueryRunner.queryForObject("WebExScheduleDao.find", connection,
        "SELECT title, status, alternate_status, location, start_time, capacity, session_key, password FROM webex_schedule"
            + " WHERE module_id = ? AND session_id = ?",
        rs -> {
          // Read first so that a null alternate status becomes Optional.absent() and is never
          // passed to CourseStatus.fromCode; the other columns are read by position, in SELECT
          // order from title (1) to password (8).
          String alternate = rs.getString(3);
          ScheduleSlot slot = new ScheduleSlot(rs.getString(1), CourseStatus.fromCode(rs.getString(2)),
              alternate == null ? Optional.<CourseStatus>absent() : Optional.of(CourseStatus.fromCode(alternate)), rs.getString(4),
              rs.getTimestamp(5), rs.getInt(6));
          // Key and password are not constructor arguments, so they are set after the slot is
          // built.
          slot.setSessionKey(rs.getString(7));
          slot.setPassword(rs.getString(8));
          return slot;
        },
        new StringParam(moduleId), new StringParam(sessionId));
  }

  /** Stores a new meeting slot of the session of the module: the meeting's key and password, status and seats. */
  public int insert(String sessionKey, String password, int status, Optional<CourseStatus> alternate, int capacity,
      String moduleId, String sessionId) {
    // The int status is bound as its decimal text and an absent alternate binds null; title,
    // location and start time are not in the column list, so they take the table's defaults.
    return QueryRunner.update("WebExScheduleDao.insertSlot", connection,
        "INSERT INTO webex_schedule (module_id, session_id, session_key, password, status, alternate_status, capacity,"
            + " updated_on) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        new StringParam(moduleId), new StringParam(sessionId), new StringParam(sessionKey), new StringParam(password),
        new StringParam(String.valueOf(status)),
        new StringParam(alternate.isPresent() ? alternate.get().getCode() : null), ValueList.ofInt(capacity),
        new TimestampParam(Clock.now()));
  }

  /** Stores the meeting slot of the session of the module, replacing the one stored before. */
  public int update(ScheduleSlot slot, String moduleId, String sessionId, String updatedBy) {
    // Tries the update first; the returned count shows whether a row for this module and session
    // already existed.
    int updated = QueryRunner.update("WebExScheduleDao.update", connection,
        "UPDATE webex_schedule SET title = ?, status = ?, location = ?, start_time = ?, capacity = ?, session_key = ?,"
            + " password = ?, updated_by = ?, updated_on = ? WHERE module_id = ? AND session_id = ?",
        new StringParam(slot.getTitle()), new StringParam(slot.getSession() == null ? null : slot.getSession().getCode()),
        new StringParam(slot.getLocation()), new TimestampParam(slot.getStartTime()), ValueList.ofInt(slot.getCapacity()),
        new StringParam(slot.getSessionKey()), new StringParam(slot.getPassword()), new StringParam(updatedBy), new TimestampParam(Clock.now()), new StringParam(moduleId),
        new StringParam(sessionId));
    if (updated > 0) {
      return updated;
    }
    // No row matched, so the slot is inserted with the same values and that count is returned,
    // which makes update an insert-or-replace; a slot with no session binds a null status.
    return QueryRunner.update("WebExScheduleDao.insert", connection,
        "INSERT INTO webex_schedule (module_id, session_id, title, status, location, start_time, capacity, session_key,"
            + " password, updated_by, updated_on) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        new StringParam(moduleId), new StringParam(sessionId), new StringParam(slot.getTitle()),
        new StringParam(slot.getSession() == null ? null : slot.getSession().getCode()),
        new StringParam(slot.getLocation()), new TimestampParam(slot.getStartTime()),
        ValueList.ofInt(slot.getCapacity()), new StringParam(slot.getSessionKey()), new StringParam(slot.getPassword()),
        new StringParam(updatedBy), new TimestampParam(Clock.now()));
  }
}
