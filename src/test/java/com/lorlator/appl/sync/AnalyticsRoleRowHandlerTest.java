/*
 * Feeds two rows from an in-memory VALUES query through a role row handler, which fills a map
 * keyed by the first column. The test expects the role name to come from the fourth column when
 * the sixth column is null. When that column holds a flag, the name comes from the fifth column
 * instead.
 */
package com.lorlator.appl.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.netdimensions.analyticsuser.ObjectFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AnalyticsRoleRowHandlerTest {

  @Test
  void aRoleTakesItsAlternateNameOnlyWhenOneIsFlagged() throws Exception {
    Map<String, StringTable> roles = new HashMap<>();
    // The handler writes into roles, which the assertions read back after every row has been
    // processed.
    AnalyticsRoleRowHandler handler = new AnalyticsRoleRowHandler(null, new ObjectFactory(), roles);
    // CAST(NULL AS VARCHAR) gives the sixth column a type in the first row. ORDER BY 1 makes the
    // handler see r1 before r2.
    try (Connection connection = TestDatabase.open("analyticsroles");
        ResultSet rs = connection.createStatement().executeQuery(
            "SELECT * FROM (VALUES ('r1', 'ADM', 'ORG', 'Admin', 'Administrator', CAST(NULL AS VARCHAR)),"
            + " ('r2', 'MGR', 'ALL', 'Manager', 'Line manager', 'Y')) ORDER BY 1")) {
      while (rs.next()) {
        handler.processRow(rs);
      }
    }

    assertEquals("Admin", roles.get("r1").getRole().getRoleName());
    assertEquals("Line manager", roles.get("r2").getRole().getRoleName());
    assertEquals("ADM", roles.get("r1").getCode());
    assertEquals("ALL", roles.get("r2").getScope());
  }
}
