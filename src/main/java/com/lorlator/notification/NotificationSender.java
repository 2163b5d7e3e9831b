package com.lorlator.notification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Queues the notifications of changed course sessions (table session_notification); they are sent to the
 * learners of the session, and dropped with {@link SessionNotifications#delete}.
 */
public class NotificationSender {

  /** Queues a notification that the session of the course changed. */
  public void sessionChanged(final Connection connection, final String courseCode, final String sessionCode) {
    // Only the statement is closed. The connection and its commit stay with the caller.
    try (PreparedStatement statement = connection.prepareStatement(
        "INSERT INTO session_notification (course_code, session_code) VALUES (?, ?)")) {
      statement.setString(1, courseCode);
      statement.setString(2, sessionCode);
      statement.executeUpdate();
    } catch (final SQLException e) {
      // Wrapped in an unchecked exception, so callers need not declare SQLException.
      throw new IllegalStateException("The notification of session " + sessionCode + " cannot be queued", e);
    }
  }
}
