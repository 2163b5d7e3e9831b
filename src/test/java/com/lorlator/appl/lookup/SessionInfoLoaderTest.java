/*
 * Checks that SessionInfoLoader.load maps each facility id to its name. The disabled flag does not
 * remove a facility from the map: F2 is disabled yet still listed.
 */
package com.lorlator.appl.lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SessionInfoLoaderTest {

  @Test
  void loadsLocationNamesById() throws Exception {
    try (Connection connection = TestDatabase.open("sessioninfo")) {
      try (Statement st = connection.createStatement()) {
        st.execute("INSERT INTO facility (facility_id, name, disabled) VALUES ('F1', 'Room A', FALSE),"
            + " ('F2', 'Hall B', TRUE)");
      }
      assertEquals(Map.of("F1", "Room A", "F2", "Hall B"), SessionInfoLoader.load(connection, null));
    }
  }
}
