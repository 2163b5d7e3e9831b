/*
 * Seeds three course sessions and timed bookings, then checks the capacity
 * AllocationCalculator.fetchAll works out for a fixed session, a dynamic one and one without a
 * seat limit.
 */
package com.lorlator.appl.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.tx.instructor.CourseKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AllocationCalculatorTest {

  @Test
  void freeSeatsOfFixedDynamicAndUnlimitedSessions() throws Exception {
    try (Connection connection = TestDatabase.open("allocation")) {
      // Fixed mode: 30 qualified seats less 12 enrolled leaves 18, and the count reports the 12.
      session(connection, "S1", true, "FIXED", 30, 12);
      // Dynamic mode takes its seats from the timed bookings below, not from qualified or
      // enrolled.
      session(connection, "S2", true, "DYNAMIC", 0, 0);
      session(connection, "S3", false, null, 0, 4);
      // S2's one section of 20 seats: bookings 5 and 7 overlap (12 at once), 3 come later
      booking(connection, "S2", 5, "2026-03-01 09:00:00", "2026-03-01 12:00:00");
      booking(connection, "S2", 7, "2026-03-01 11:00:00", "2026-03-01 13:00:00");
      booking(connection, "S2", 3, "2026-03-01 14:00:00", "2026-03-01 15:00:00");

      CourseKey s1 = new CourseKey("C", "S1");
      CourseKey s2 = new CourseKey("C", "S2");
      CourseKey s3 = new CourseKey("C", "S3");
      Map<CourseKey, Capacity> result = new AllocationCalculator(connection).fetchAll(List.of(s1, s2, s3));

      assertEquals(18, result.get(s1).getRemaining());
      assertEquals(12, result.get(s1).getCount());
      // 20 seats less the busiest overlap of 12 leaves 8. The later booking of 3 does not overlap
      // it and does not lower the figure.
      assertEquals(8, result.get(s2).getRemaining());
      // A session without a seat limit reports 9999 whatever its 4 enrolled.
      assertEquals(9999, result.get(s3).getRemaining());
    }
  }

  private static void session(Connection connection, String id, boolean limited, String mode, int qualified,
      int enrolled) throws Exception {
    // Waiver is false and the waitlist is 0 for every seeded session.
    try (PreparedStatement ps = connection.prepareStatement("INSERT INTO course_session (session_id, seat_limited,"
        + " seat_mode, qualified_seats, waiver, enrolled_count, waitlist_count) VALUES (?, ?, ?, ?, FALSE, ?, 0)")) {
      ps.setString(1, id);
      ps.setBoolean(2, limited);
      ps.setString(3, mode);
      ps.setInt(4, qualified);
      ps.setInt(5, enrolled);
      ps.executeUpdate();
    }
  }

  private static void booking(Connection connection, String session, int count, String start, String end)
      throws Exception {
    // user_name holds the session id, which ties each booking to its session. Every booking is in
    // section X with 20 seats.
    try (PreparedStatement ps = connection.prepareStatement("INSERT INTO catalog_timed_entry (user_name, section_id,"
        + " seat_limit, seat_count, start_date, end_date) VALUES (?, 'X', 20, ?, ?, ?)")) {
      ps.setString(1, session);
      ps.setInt(2, count);
      ps.setTimestamp(3, Timestamp.valueOf(start));
      ps.setTimestamp(4, Timestamp.valueOf(end));
      ps.executeUpdate();
    }
  }
}
