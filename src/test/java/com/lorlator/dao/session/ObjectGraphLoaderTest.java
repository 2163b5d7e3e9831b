/*
 * Checks ObjectGraphLoader against an in-memory database. For each object key, loadByKeys gives a
 * map of session id to ObjectInfo, whose items are found by course key and item code. loadTables
 * gives each session's ChargeItem list and also follows GROUP items into further object keys.
 */
package com.lorlator.dao.session;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.ObjectInfo;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ObjectGraphLoaderTest {

  @Test
  void sessionsComeWithTheirItemsAndGroupItemsAreFollowedOnce() throws Exception {
    try (Connection connection = TestDatabase.open("objectgraph")) {
      connection.createStatement().execute("INSERT INTO program_session VALUES ('P', 'S1', 'Spring'),"
          + " ('P', 'S2', 'Autumn'), ('G', 'GS', 'Group')");
      // P's session S1 holds one COURSE item and one GROUP item naming G, and G's GROUP item names
      // P again, closing a cycle.
      connection.createStatement().execute("INSERT INTO program_session_item (object_key, session_id, course_key,"
          + " item_code, item_id, kind) VALUES ('P', 'S1', 'C1', 'I1', 'X1', 'COURSE'), ('P', 'S1', 'C1', 'I2', 'G',"
          + " 'GROUP'), ('G', 'GS', 'C9', 'I9', 'P', 'GROUP')");
      ObjectGraphLoader loader = new ObjectGraphLoader(new ContextManager(new Properties()) { }, connection);

      ObjectInfo spring = loader.loadByKeys(List.of("P")).get("P").get("S1");
      Map<String, Map<String, List<ChargeItem>>> tables = loader.loadTables(List.of("P"));

      assertEquals("X1", spring.getItems().get("C1", "I1").getId());
      assertEquals(Set.of("P", "G"), tables.keySet());
      assertEquals(2, tables.get("P").get("S1").size());
      // S2 has no items, yet it still appears, with an empty list rather than null.
      assertEquals(List.of(), tables.get("P").get("S2"));
      assertEquals("I9", tables.get("G").get("GS").get(0).getCode());
    }
  }
}
