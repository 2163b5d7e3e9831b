/*
 * Builds a CourseSpec with one offering, S1, and one waiver-exempt transcript entry for user U1.
 * It then loads that user through a Counter and flushes the EnrollCache, which receives the
 * counter. The test expects one entry under the root CourseNode and exactly one row in each of
 * roster_record, listing_entry and listing_name. The Counter shares the spec and cache, and the
 * test always loads before it flushes. The stored name combines the first name, last name and user
 * id in parentheses.
 */
package com.lorlator.appl.enrollcache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseOffering;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.sync.MergeMode;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.record.EnrollmentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CounterTest {

  @Test
  void aLoadedUserIsSavedWithTheRosterRecordEntryAndNameOfTheOffering() throws Exception {
    try (Connection connection = TestDatabase.open("counter")) {
      ContextManager context = new ContextManager(new Properties()) { };
      CourseSpec spec = new CourseSpec();
      spec.setId("L1");
      spec.setMergeMode(MergeMode.EFFECTIVE);
      spec.setDefaultFilterSkipped(true);
      CourseEnrollment course = new CourseEnrollment();
      course.title = "Safety";
      // The offering's sequence 1 and the course title reappear as the listing entry's sequence
      // and display name.
      spec.getOfferings().put("S1", new CourseOffering("S1", 1, course, null));
      TranscriptEntry2 entry = new TranscriptEntry2();
      entry.setUserId("U1");
      entry.setCourseCode("S1");
      entry.setStatus(CourseStatus.WAIVER_EXEMPT);
      EnrollmentRecord record = new EnrollmentRecord(new RecordEntry(entry, null, null, null), false, true);
      // The single record is keyed by both the offering code and the user id. The rows written
      // later carry S1 as their entry or record key and U1 as their user key.
      spec.getEnrollments().put("S1", record);
      spec.getEnrollments().put("U1", record);
      CourseNode root = new CourseNode();
      EnrollCache cache = new EnrollCache(context, connection, spec, root);
      Counter counter = new Counter(context, connection, spec, cache);
      UserBuilder user = new UserBuilder("U1", "U1");
      user.setName(new UserName("U1", "Ann", "Lee"));

      counter.load(user);
      cache.flush(counter);

      // Exactly one entry reaches the root node after the flush.
      assertEquals(1, root.getEntries().size());
      assertRow(connection, "SELECT record_id, user_key FROM roster_record", "S1", "U1");
      assertRow(connection, "SELECT listing_id, entry_key, display_name, sequence FROM listing_entry", "L1", "S1",
          "Safety", "1");
      assertRow(connection, "SELECT entry_key, user_key, formatted_name FROM listing_name", "S1", "U1",
          "Ann Lee (U1)");
    }
  }

  /**
   * Requires exactly one row whose columns, read as strings, equal the given values in order. A
   * numeric column is therefore compared as text, as with sequence "1".
   */
  private static void assertRow(Connection connection, String sql, String... values) throws Exception {
    try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
      assertTrue(rs.next());
      for (int i = 0; i < values.length; i++) {
        assertEquals(values[i], rs.getString(i + 1));
      }
      // A second row here would mean the data was written twice.
      assertFalse(rs.next());
    }
  }
}
