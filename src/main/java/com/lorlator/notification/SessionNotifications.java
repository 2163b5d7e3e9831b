package com.lorlator.notification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The notifications kept for the sessions of courses (table session_notification).
 */
public final class SessionNotifications {

  private SessionNotifications() {
  }

  /** Deletes the notifications of the session of the course. */
  public static void delete(final Connection connection, final String courseCode, final String sessionCode) {
    // Deletes every row matching both codes; a session with no notifications is not an error.
    try (PreparedStatement statement = connection.prepareStatement(
        "DELETE FROM session_notification WHERE course_code = ? AND session_code = ?")) {
      statement.setString(1, courseCode);
      statement.setString(2, sessionCode);
      statement.executeUpdate();
    } catch (final SQLException e) {
      // SQL failures are rethrown unchecked, with the session code in the message.
      throw new IllegalStateException("The notifications of session " + sessionCode + " cannot be deleted", e);
    }
  }
}
