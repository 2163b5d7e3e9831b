/*
 * Runs a content_item query through RowCollector with different filter and permission flags and
 * checks which item keys it collects. Folder RFO:1 is granted to u1, the pool's user, and RFO:2
 * only to u2. With filtering off, every row is kept. With filtering and the permission check both
 * on, the folder granted only to u2 drops out. With filtering on but the permission check off,
 * only RFO:1 remains.
 */
package com.lorlator.appl.rows;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.TestDatabase;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class RowCollectorTest {

  private static final String SQL = "SELECT item_key, path, parent_path, kind, group_id, owner_id, label"
      + " FROM content_item ORDER BY item_key";

  @Test
  void filteredRowsKeepOnlyWhatThePoolAllows() throws Exception {
    try (Connection connection = TestDatabase.open("repositoryrows"); Statement st = connection.createStatement()) {
      st.execute("INSERT INTO users (id, user_id) VALUES ('1', 'u1')");
      st.execute("INSERT INTO content_item (item_key, path, parent_path, kind, label) VALUES"
          + " ('RFO:1', '/a', NULL, 'FOLDER', 'a'), ('RFO:2', '/b', NULL, 'FOLDER', 'b'),"
          + " ('RFI:5', '/a/x', '/a', 'DOCUMENT', 'x')");
      st.execute("INSERT INTO object_permission (object_key, object_type, grantee_id, access_level) VALUES"
          + " ('RFO:1', 'RFO', 'u1', 1), ('RFO:2', 'RFO', 'u2', 1)");
      // The pool is built for user u1, who is looked up with a null context.
      PermittedObjectPool pool = new PermittedObjectPool(null, connection, User2.find((com.lorlator.core.ContextManager) null, connection, "u1"));

      assertEquals(List.of("RFI:5", "RFO:1", "RFO:2"), collect(connection, false, false, pool));
      assertEquals(List.of("RFI:5", "RFO:1"), collect(connection, true, true, pool));
      assertEquals(List.of("RFO:1"), collect(connection, true, false, pool));
    }
  }

  private static List<String> collect(Connection connection, boolean filter, boolean checkPermission,
      PermittedObjectPool pool) {
    List<CacheItem> rows = new ArrayList<>();
    // RowCollector adds each row it accepts to the given list as a CacheItem. The second and third
    // flags stay false in every call.
    QueryRunner.query("test", connection, SQL, new RowCollector(filter, false, false, checkPermission, rows, pool));
    // Keys come back in the query's item_key order, so RFI:5 sorts before the folders.
    return rows.stream().map(i -> i.key).collect(Collectors.toList());
  }
}
