/*
 * Checks that CatalogEquivalencyDao.find turns a live equivalency rule into a catalog entry: the
 * title becomes the name, the rule id the code, the owner and creation time carry over, and the
 * courses become tags ordered by sequence. A rule with a deletion time gives null.
 */
package com.lorlator.dao.appl.catalog.equivalency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorlator.TestDatabase;
import com.lorlator.appl.catalog.listing.CatalogEntry;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;

class CatalogEquivalencyDaoTest {

  @Test
  void aLiveRuleIsListedWithItsCoursesInOrderAndADeletedOneIsNot() throws Exception {
    try (Connection connection = TestDatabase.open("equivalency")) {
      connection.createStatement().execute("INSERT INTO equivalency_rule (rule_id, title, owner, created_on,"
          + " deleted_on) VALUES ('E1', 'Safety', 'ann', TIMESTAMP '2026-01-02 03:04:05', NULL),"
          + " ('E2', 'Old', 'bob', TIMESTAMP '2026-01-02 03:04:05', TIMESTAMP '2026-02-01 00:00:00')");
      connection.createStatement().execute("INSERT INTO equivalency_rule_course (rule_id, course_code, sequence)"
          + " VALUES ('E1', 'B', 2), ('E1', 'A', 1), ('E2', 'C', 1)");
      CatalogEquivalencyDao dao = new CatalogEquivalencyDao(null, connection);

      CatalogEntry entry = dao.find("E1");

      assertEquals("Safety", entry.getName());
      assertEquals(List.of("A", "B"), entry.getTags());
      assertEquals("E1", entry.getCode());
      assertEquals("ann", entry.getOwner());
      assertEquals(Timestamp.valueOf("2026-01-02 03:04:05"), entry.getTimestamp());
      assertNull(dao.find("E2"));
    }
  }
}
