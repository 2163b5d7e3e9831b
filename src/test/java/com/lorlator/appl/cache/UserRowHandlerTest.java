/*
 * Feeds result rows one by one to UserRowHandler and checks that rows sharing a field id collapse
 * into one ProfileEntry. That entry has a trimmed name and a map from each trimmed value to its
 * trimmed description.
 */
package com.lorlator.appl.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.user.ProfileEntry;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UserRowHandlerTest {

  @Test
  void theRowsOfOneFieldMakeOneEntryWithAValueForEachRowThatHasOne() throws Exception {
    // A LinkedHashMap keeps the order in which fields first appear, which the key-order assertion
    // relies on.
    Map<Integer, ProfileEntry> fields = new LinkedHashMap<>();
    UserRowHandler handler = new UserRowHandler(new IdReader(1), fields);
    try (Connection connection = TestDatabase.open("userrows");
        ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM (VALUES"
            + " (1, 'Region ', 'EU ', 'R ', 'Europe'), (1, 'Region', 'US', 'R', ' '),"
            + " (2, 'Grade', CAST(NULL AS VARCHAR), CAST(NULL AS VARCHAR), CAST(NULL AS VARCHAR))) ORDER BY 1")) {
      while (rs.next()) {
        handler.processRow(rs);
      }
    }

    assertEquals(List.of(1, 2), List.copyOf(fields.keySet()));
    assertEquals("Region", fields.get(1).getName());
    // EU and Europe lose their padding, and the blank description of US becomes an empty string.
    assertEquals(Map.of("EU", "Europe", "US", ""), fields.get(1).getAttributes());
    assertEquals("R", fields.get(1).getValues().get("EU").getType());
    // A row whose values are all null still creates the entry, with no attributes.
    assertEquals(Map.of(), fields.get(2).getAttributes());
  }
}
