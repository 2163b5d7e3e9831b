/*
 * Checks isDuplicate on transcript entries built from a course name, a course code and a title.
 * The test data links course C1, titled 'External Safety', to course C2, titled 'Safety'. The
 * expected result is one-sided: the Safety entry treats the external one as its duplicate, but not
 * the other way round. A different course code or a different title also breaks the match.
 */
package com.lorlator.appl.transcript;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class TranscriptEntryTest {

  @Test
  void aDuplicateHasTheSameFieldsAndTitleAndItsCourseIsLinkedToThisOne() throws Exception {
    try (Connection connection = TestDatabase.open("duplicates"); Statement st = connection.createStatement()) {
      st.executeUpdate("INSERT INTO course (course_id, title) VALUES ('C1', 'External Safety'), ('C2', 'Safety')");
      st.executeUpdate("INSERT INTO course_link (course_id, linked_course_id) VALUES ('C1', 'C2')");
      TranscriptEntry own = entry("Safety", "S-1", "Fire");
      TranscriptEntry external = entry("External Safety", "S-1", "Fire");

      // This holds because the link row runs from C1, the other entry's course, to C2, this
      // entry's course.
      assertTrue(own.isDuplicate(external, connection));
      // No row links C2 to C1, so the reverse check fails.
      assertFalse(external.isDuplicate(own, connection));
      assertFalse(own.isDuplicate(entry("External Safety", "S-2", "Fire"), connection));
      assertFalse(own.isDuplicate(entry("External Safety", "S-1", "Water"), connection));
    }
  }

  private static TranscriptEntry entry(String courseName, String courseCode, String title) {
    TranscriptEntry entry = new TranscriptEntry();
    entry.setCourseName(courseName);
    entry.setCourseCode(courseCode);
    entry.setTitle(title);
    return entry;
  }
}
