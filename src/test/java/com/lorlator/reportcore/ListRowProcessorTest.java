/*
 * Feeds ListRowProcessor rows of an id and a JSON profile, then checks what it stores per id: the
 * name, a summary of each entry's left, top, right and bottom, an empty detail list and a count of
 * zero. A row with null data adds nothing to any map.
 */
package com.lorlator.reportcore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ListRowProcessorTest {

  @Test
  void eachStoredProfileGetsItsNameAndTheBoundsOfItsEntries() throws Exception {
    Map<Object, Object> names = new HashMap<>();
    Map<Object, Object> summaries = new HashMap<>();
    Map<Object, Object> details = new HashMap<>();
    Map<Object, Object> counts = new HashMap<>();
    try (Connection connection = TestDatabase.open("reportcoreprofiles")) {
      ListRowProcessor processor = new ListRowProcessor(new ReportSource(connection, List.of()), names, summaries,
          details, counts);
      ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM (VALUES (7, '{\"name\": \"Layout\","
          + " \"entries\": [{\"left\": \"1\", \"top\": \"2\", \"right\": \"3\", \"bottom\": \"4\"},"
          + " {\"left\": \"5\", \"top\": \"6\", \"right\": \"7\", \"bottom\": \"8\"}]}'), (8, NULL)) AS p(id, data)");
      while (rs.next()) {
        processor.processRow(rs);
      }
    }
    assertEquals(Map.of(7, "Layout"), names);
    // The summary lists each entry's four bounds in order, with entries joined by a comma and a
    // space.
    assertEquals(Map.of(7, "[[1,2,3,4], [5,6,7,8]]"), summaries);
    assertEquals(Map.of(7, List.of()), details);
    assertEquals(Map.of(7, 0), counts);
  }
}
