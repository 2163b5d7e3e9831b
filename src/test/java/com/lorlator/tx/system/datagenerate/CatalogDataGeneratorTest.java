/*
 * Checks that CatalogDataGenerator.importCatalog adds to a user's transcript each course of the
 * named catalog that the user lacks, leaving existing entries alone. Catalog cat holds C1 and C2,
 * the user already has C2 with status 3, and C3 belongs to another catalog, so only C1 is new.
 */
package com.lorlator.tx.system.datagenerate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.catalog.CatalogLoader;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CatalogDataGeneratorTest {

  @Test
  void importingACatalogAddsItsCoursesTheUserHasNotYetToTheTranscript() throws Exception {
    try (Connection connection = TestDatabase.open("catalogimport")) {
      Properties settings = new Properties();
      // The context uses the same in-memory database by name, so a connection it opens sees the
      // test's rows.
      settings.setProperty(ContextManager.JDBC_URL, "jdbc:h2:mem:catalogimport");
      settings.setProperty("lorlator.jdbc.user", "");
      settings.setProperty("lorlator.jdbc.password", "");
      ContextManager context = new ContextManager(settings) { };
      connection.createStatement().execute("INSERT INTO users (id, user_id) VALUES ('k1', 'u1')");
      connection.createStatement().execute("INSERT INTO catalog_course (catalog_id, course_id) VALUES"
          + " ('cat', 'C1'), ('cat', 'C2'), ('other', 'C3')");
      // Transcript rows name the user by users.id k1, while User2.load is given user_id u1.
      connection.createStatement().execute("INSERT INTO transcript (transcript_id, user_id, course_id, status)"
          + " VALUES ('t0', 'k1', 'C2', 3)");

      int imported = new CatalogDataGenerator(null, connection, context, null, User2.load(context, connection, "u1"),
          new CatalogLoader()).importCatalog("cat");

      // Two is expected, even though only C1 gets a new row.
      assertEquals(2, imported);
      List<String> entries = new ArrayList<>();
      ResultSet rs = connection.createStatement().executeQuery(
          "SELECT course_id, status FROM transcript WHERE user_id = 'k1' ORDER BY course_id");
      while (rs.next()) {
        entries.add(rs.getString(1) + " " + rs.getInt(2));
      }
      // C1 gets status 1, and C2 keeps its status 3.
      assertEquals(List.of("C1 1", "C2 3"), entries);
    }
  }
}
