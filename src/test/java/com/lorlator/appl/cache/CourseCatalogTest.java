/*
 * Checks that ProgressLookup.loadProgressByNames maps application titles to a pair of a
 * track-progress flag and a progress status.
 */
package com.lorlator.appl.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.progress.ProgressStatus;
import com.lorlator.appl.transcript.ProgressLookup;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CourseCatalogTest {

  @Test
  void progressByNamesPassesTheEmptyModuleCacheAndReadsTheApplications() throws Exception {
    try (Connection connection = TestDatabase.open("coursecatalog")) {
      // Y and N become true and false, and the null status of Hygiene comes back as UNKNOWN.
      connection.createStatement().executeUpdate("INSERT INTO application (application_id, title, track_progress,"
          + " progress_status) VALUES ('A1', 'Safety', 'Y', 'UNKNOWN'), ('A2', 'Hygiene', 'N', NULL)");
      ContextManager context = new ContextManager(new Properties()) { };

      // Driving has no application row and is absent from the result rather than mapped to a
      // default.
      Map<String, Pair<Boolean, ProgressStatus>> progress = ProgressLookup.loadProgressByNames(connection,
          Arrays.asList("Safety", "Hygiene", "Driving"), context);
      assertEquals(Map.of("Safety", Pair.of(true, ProgressStatus.UNKNOWN), "Hygiene",
          Pair.of(false, ProgressStatus.UNKNOWN)), progress);
    }
  }
}
