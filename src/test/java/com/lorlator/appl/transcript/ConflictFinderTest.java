/*
 * Inserts one session per course into the test database and checks which courses the conflict
 * finder reports for a list of course codes. B's session runs until late on the day C's session
 * starts, so the two overlap by eight hours and both must be reported. The sessions of A and D
 * overlap nothing, so a list of just those two yields no conflicts.
 */
package com.lorlator.appl.transcript;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.catalog.BatchFetcher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConflictFinderTest {

  @Test
  void coursesWithOverlappingSessionsConflictWhateverTheirOrder() throws Exception {
    try (Connection connection = TestDatabase.open("conflicts")) {
      addSession(connection, "A", "2026-01-05 09:00:00", "2026-01-05 17:00:00");
      addSession(connection, "B", "2026-02-01 09:00:00", "2026-02-03 17:00:00");
      addSession(connection, "C", "2026-02-03 09:00:00", "2026-02-04 17:00:00");
      addSession(connection, "D", "2026-03-01 09:00:00", "2026-03-01 17:00:00");

      List<String> conflicting = new ConflictFinder(null, new BatchFetcher(connection))
          .findConflictingCourses(Arrays.asList("A", "B", "C", "D"));

      // Both sides are compared as sets because the test does not fix the order of the returned
      // list.
      assertEquals(new HashSet<>(Arrays.asList("B", "C")), new HashSet<>(conflicting));
      // Without overlapping sessions the result must be an empty list rather than null.
      assertEquals(List.of(), new ConflictFinder(null, new BatchFetcher(connection))
          .findConflictingCourses(Arrays.asList("A", "D")));
    }
  }

  /**
   * Each course gets exactly one session, whose code is the course code followed by "-1".
   */
  private static void addSession(Connection connection, String course, String start, String end) throws Exception {
    try (PreparedStatement ps = connection.prepareStatement(
        "INSERT INTO course_session (course_code, session_code, start_date, end_date) VALUES (?, ?, ?, ?)")) {
      ps.setString(1, course);
      ps.setString(2, course + "-1");
      ps.setTimestamp(3, Timestamp.valueOf(start));
      ps.setTimestamp(4, Timestamp.valueOf(end));
      ps.executeUpdate();
    }
  }
}
