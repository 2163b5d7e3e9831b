/*
 * Runs the same two assignment rows through a user row handler twice, once for an ACTIVE user and
 * once for a SYNCHRONIZED one, and compares the roles each gets. The load helper builds an org
 * coded ORG1, view options for org O1 only, and a map from role code ADM to a display name. It
 * then lets the handler fill a fresh AnalyticsUser row by row. Row a1 belongs to O1 and row a2 to
 * O2.
 */
package com.lorlator.appl.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.user.SUPPORT;
import com.netdimensions.analyticsuser.AnalyticsOrg;
import com.netdimensions.analyticsuser.AnalyticsRole;
import com.netdimensions.analyticsuser.AnalyticsUser;
import com.netdimensions.analyticsuser.ObjectFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AnalyticsUserRowHandlerTest {

  @Test
  void theAssignmentRowSetsTheOrgAndSynchronizedUsersGetRolesOnlyInTheConfiguredOrg() throws Exception {
    try (Connection connection = TestDatabase.open("analyticsusers")) {
      AnalyticsUser active = load(connection, SUPPORT.ACTIVE);
      AnalyticsUser synchronizedUser = load(connection, SUPPORT.SYNCHRONIZED);

      // The test expects row a1, marked 'primary', rather than a2, marked 'OTHER', to supply the
      // assignment id and the org.
      assertEquals("u1", active.getNtsUserId());
      assertEquals("a1", active.getNtsAssignmentId());
      assertEquals("ORG1", active.getAnalyticsOrg().getOrgCode());
      // ADM appears under its mapped name and MGR, which is absent from the map, under its code,
      // and both carry the @O1 suffix. X, from row a2, has none.
      assertEquals(List.of("Administrator@O1", "MGR@O1", "X"), roleNames(active));
      // The synchronized user keeps only the roles from O1 and loses X from O2.
      assertEquals(List.of("Administrator@O1", "MGR@O1"), roleNames(synchronizedUser));
    }
  }

  private static AnalyticsUser load(Connection connection, SUPPORT status) throws Exception {
    AnalyticsOrg org = new AnalyticsOrg();
    org.setOrgCode("ORG1");
    ObjectFactory factory = new ObjectFactory();
    AnalyticsUser user = factory.createAnalyticsUser();
    AnalyticsUserRowHandler handler = new AnalyticsUserRowHandler(status, user,
        Map.of("O1", new ViewOptions(org, "O1", 8, 17, 0, 1, 5)), true, "PRIMARY", factory, "ORG1",
        Map.of("ADM", "Administrator"));
    try (ResultSet rs = connection.createStatement().executeQuery(
        "SELECT * FROM (VALUES ('u1', 'a1', 'O1', 'ADM,MGR', 'ADM', 1, 'primary'),"
            + " ('u1', 'a2', 'O2', 'X', CAST(NULL AS VARCHAR), 1, 'OTHER')) ORDER BY 2")) {
      while (rs.next()) {
        handler.processRow(rs);
      }
    }
    return user;
  }

  private static List<String> roleNames(AnalyticsUser user) {
    return user.getAnalyticsRoles().getAnalyticsRole().stream().map(AnalyticsRole::getRoleName)
        .collect(Collectors.toList());
  }
}
