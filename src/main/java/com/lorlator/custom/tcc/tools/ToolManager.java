/*
 * Gives the weekly rate report its rate checks and rate query by delegating to RatioQueries, and
 * reads the attribute value lists itself from user_attribute_value. A rate lookup takes two calls
 * in order: buildRateQuery makes the SQL from the keys used, then getRate runs it for one set of
 * key values and a time.
 */
package com.lorlator.custom.tcc.tools;

import com.lorlator.appl.user.User2;
import com.lorlator.core.UserSession;
import com.lorlator.custom.tcc.data.RateQueries;
import com.lorlator.custom.tcc.ratio.RatioQueries;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Queries of the weekly rate report by user attributes 4 and 8 and organisation: the rates are the
 * weekly and objective ratios of {@link RatioQueries}.
 */
public final class ToolManager {

  private ToolManager() {
  }

  /** The organisations of the session's user: the filter of the report when none is chosen. */
  public static Set<String> getFilterValues(Connection connection, UserSession session) {
    return RateQueries.getFilterOrganizations(connection, session);
  }

  /** The organisations the user owns besides its own. */
  public static Set<String> getGroupOrganizations(User2 user, Connection connection) throws SQLException {
    // A null user gives an empty set; otherwise the order in which the rows were read is kept.
    return RatioQueries.getNonSubordinateOrgIds(user, connection);
  }

  public static Set<String> getUserAttribute4Values(Connection connection) throws SQLException {
    return attributeValues(connection, 4);
  }

  public static Set<String> getUserAttribute8Values(Connection connection) throws SQLException {
    return attributeValues(connection, 8);
  }

  /**
   * Level 0 ignores orgId; levels 2 to 4 match it against that level's column, and any other level
   * throws IllegalArgumentException.
   */
  public static boolean hasRate(String attribute4Value, String attribute8Value, String orgId, int level,
      Set<String> filters, Connection connection) throws SQLException {
    return RatioQueries.hasObjectiveRatio(attribute4Value, attribute8Value, Collections.singleton(orgId), level,
        filters, connection);
  }

  /**
   * With a level other than 0, an empty set answers false without a query.
   */
  public static boolean hasRateInOrganizations(String attribute4Value, String attribute8Value, Set<String> orgIds,
      int level, Set<String> filters, Connection connection) throws SQLException {
    return RatioQueries.hasObjectiveRatio(attribute4Value, attribute8Value, orgIds, level, filters, connection);
  }

  /**
   * weeks[0] holds week numbers and weeks[1] their years, at least count of each; a count of zero
   * or less answers false without a query.
   */
  public static boolean hasWeeklyRate(String attribute4Value, String attribute8Value, String orgId, int level,
      int[][] weeks, int count, Set<String> filters, Connection connection) throws SQLException {
    return RatioQueries.hasWeeklyRatio(attribute4Value, attribute8Value, orgId, level, weeks, count, filters,
        connection);
  }

  /**
   * The SQL binds the time first, then one value per flag set (attribute 4, attribute 8, level 2,
   * 3, 4 organisation), then the filters.
   */
  public static String buildRateQuery(boolean byAttribute4, boolean byAttribute8, boolean byOrg2, boolean byOrg3,
      boolean byOrg4, Set<String> filters, Connection connection) {
    return RatioQueries.buildObjectiveSql(byAttribute4, byAttribute8, byOrg2, byOrg3, byOrg4, filters, connection);
  }

  /** The objective rate in force at the time, from the query of {@link #buildRateQuery}; else the given rate. */
  public static Double getRate(Connection connection, Double rate, String sql, String attribute4Value,
      String attribute8Value, String org2Id, String org3Id, String org4Id, Set<String> filters, Timestamp asOf)
      throws SQLException {
    // A key is bound only when non-null, so pass one exactly for each flag set in buildRateQuery;
    // byAttribute4 and byOrg3 bind asOf, attribute4Value, org3Id.
    return RatioQueries.calculateObjectiveRatio(connection, rate, sql, attribute4Value, attribute8Value, org2Id,
        org3Id, org4Id, filters, asOf);
  }

  private static Set<String> attributeValues(Connection connection, int index) throws SQLException {
    Set<String> values = new LinkedHashSet<>();
    // The set drops repeated codes and keeps the ascending order of the query.
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT value_code FROM user_attribute_value WHERE attribute_index = ? ORDER BY value_code")) {
      ps.setInt(1, index);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          values.add(rs.getString(1));
        }
      }
    }
    return values;
  }
}
