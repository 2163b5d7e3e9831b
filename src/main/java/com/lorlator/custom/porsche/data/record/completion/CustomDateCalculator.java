package com.lorlator.custom.porsche.data.record.completion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The custom date of a completion record: the completion date plus the months of validity set for
 * the source item (table custom_validity); null when the item has none or there is no completion date.
 */
public final class CustomDateCalculator {
  private CustomDateCalculator() {
  }

  public static Timestamp calculate(Connection connection, String sourceId, String userId, Timestamp completedOn) {
    // No completion date or no source item gives null without querying.
    if (completedOn == null || sourceId == null) {
      return null;
    }
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT validity_months FROM custom_validity WHERE item_id = ?")) {
      ps.setString(1, sourceId);
      try (ResultSet rs = ps.executeQuery()) {
        // Only the first matching row is used.
        if (!rs.next()) {
          return null;
        }
        int months = rs.getInt(1);
        // A null validity gives null, not the completion date plus 0 months.
        if (rs.wasNull()) {
          return null;
        }
        // Uses the default time zone. Adding months clamps to the month's end, so 31 January plus
        // 1 month gives 28 or 29 February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(completedOn);
        calendar.add(Calendar.MONTH, months);
        return new Timestamp(calendar.getTimeInMillis());
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}
