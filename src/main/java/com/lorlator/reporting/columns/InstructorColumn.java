package com.lorlator.reporting.columns;

import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.core.ContextManager;

import java.sql.Timestamp;
import java.util.ResourceBundle;

/**
 * The columns of a course export taken from a session: its instructors and approvers (which the
 * report fills in itself, as it filters them by permission) and the session's own fields.
 */
public enum InstructorColumn implements ReportColumn<CourseSession, ReportLookup> {
  INSTRUCTORS,
  APPROVERS,
  SESSION_ID,
  SESSION_CODE,
  SESSION_TITLE,
  START_DATE,
  END_DATE,
  TIME_ZONE;

  public String getValue(ContextManager context, ResourceBundle bundle, CourseSession session, ReportLookup lookup) {
    switch (this) {
      case SESSION_ID:
        return session.getId();
      case SESSION_CODE:
        return session.getCode();
      case SESSION_TITLE:
        return session.getTitle();
      case START_DATE:
        // Null when there is no date range, or when the range lacks that end.
        return session.getDateRange() == null ? null : text(session.getDateRange().getStart());
      case END_DATE:
        return session.getDateRange() == null ? null : text(session.getDateRange().getEnd());
      case TIME_ZONE:
        // The zone's ID, not its display name.
        return session.getTimeZone() == null ? null : session.getTimeZone().getID();
      // INSTRUCTORS and APPROVERS give null here; the report fills them in.
      default:
        return null;
    }
  }

  private static String text(Timestamp time) {
    // Timestamp's own format, yyyy-mm-dd hh:mm:ss.fffffffff.
    return time == null ? null : time.toString();
  }
}
