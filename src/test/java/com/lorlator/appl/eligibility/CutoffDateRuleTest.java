/*
 * Checks CutoffDateRule for a spec in PROGRAM_PROGRESS mode that has a cutoff date. Four
 * transcript rows for one user are loaded through CompletionDao and wrapped in a RecordEntry and
 * an EnrollmentRecord. Each record is then asked whether it satisfies the rule. A course that
 * ended before the cutoff counts, and so does a course still open that was registered before it. A
 * course that ended after the cutoff does not count, and neither does one registered after it.
 */
package com.lorlator.appl.eligibility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.sync.ProgramMode;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.dao.record.EnrollmentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class CutoffDateRuleTest {

  @Test
  void endedBeforeTheCutoffOrRegisteredByItAndStillOpenAfterIt() throws Exception {
    try (Connection connection = TestDatabase.open("cutoff")) {
      addEntry(connection, "ENDED", CourseStatus.COMPLETED, "2026-01-01", "2026-01-10", "2026-01-10");
      // This course is completed but ended after the cutoff. Its status date lies before the
      // cutoff, so an early status date alone does not qualify it.
      addEntry(connection, "ENDED-LATE", CourseStatus.COMPLETED, "2026-01-01", "2026-03-01", "2026-01-15");
      // This course is in process with no end date and a status date after the cutoff. It was
      // registered before the cutoff, so it is expected to pass.
      addEntry(connection, "OPEN", CourseStatus.IN_PROCESS, "2026-01-01", null, "2026-03-01");
      // This row matches OPEN except that registration falls after the cutoff, so it is expected
      // to fail.
      addEntry(connection, "REGISTERED-LATE", CourseStatus.IN_PROCESS, "2026-03-01", null, "2026-03-01");
      CourseSpec spec = new CourseSpec();
      spec.setCutoffDate(Timestamp.valueOf("2026-02-01 00:00:00"));
      spec.setProgramMode(ProgramMode.PROGRAM_PROGRESS);
      CutoffDateRule rule = new CutoffDateRule(spec);
      CompletionDao dao = new CompletionDao(connection);

      for (String id : new String[] {"ENDED", "ENDED-LATE", "OPEN", "REGISTERED-LATE"}) {
        EnrollmentRecord record = new EnrollmentRecord(new RecordEntry(dao.findById(id), null, null, null), false, true);
        // Only ENDED and OPEN should be satisfied. The id serves as the assertion message, so a
        // failure names the row.
        assertEquals(id.equals("ENDED") || id.equals("OPEN"), rule.isSatisfied(record, null), id);
      }
    }
  }

  private static void addEntry(Connection connection, String id, CourseStatus status, String registered, String ended,
      String statusDate) throws Exception {
    try (PreparedStatement ps = connection.prepareStatement("INSERT INTO transcript (transcript_id, user_id, status,"
        + " registration_date, end_date, status_date) VALUES (?, 'U1', ?, ?, ?, ?)")) {
      ps.setString(1, id);
      // Status is stored by its enum ordinal, so reordering CourseStatus would change what these
      // rows mean.
      ps.setInt(2, status.ordinal());
      ps.setTimestamp(3, Timestamp.valueOf(registered + " 00:00:00"));
      // A null end date is written as SQL NULL, which marks a course that has not ended.
      ps.setTimestamp(4, ended == null ? null : Timestamp.valueOf(ended + " 00:00:00"));
      ps.setTimestamp(5, Timestamp.valueOf(statusDate + " 00:00:00"));
      ps.executeUpdate();
    }
  }
}
