package com.lorlator.custom.tcc.data;

import com.lorlator.core.UserSession;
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
 * Queries of the weekly rate report by user attribute: the rates are the weekly and objective
 * ratios of {@link RatioQueries}, for a value of user attribute 4 and optionally an organisation of
 * level 2 to 4 (level 0: any).
 */
public final class RateQueries {

  private RateQueries() {
  }

  /** The organisations the session's user belongs to: the filter of the report when none is chosen. */
  public static Set<String> getFilterOrganizations(Connection connection, UserSession session) {
    // With no session or no user, the filter is empty rather than an error.
    if (session == null || session.getUser() == null) {
      return Collections.emptySet();
    }
    // The ordered set keeps the membership order and drops duplicate ids.
    return new LinkedHashSet<>(session.getUser().getMembership().getOrganizationIds());
  }

  /** The organisations the user owns besides its own, as {@link RatioQueries#getNonSubordinateOrgIds}. */
  public static Set<String> getIdleGroupUsers(com.lorlator.appl.user.User2 user, Connection connection)
      throws SQLException {
    return RatioQueries.getNonSubordinateOrgIds(user, connection);
  }

  /** All values of user attribute 4, the rows of the report when none are chosen. */
  public static Set<String> getAllUsers(Connection connection) throws SQLException {
    Set<String> values = new LinkedHashSet<>();
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT value_code FROM user_attribute_value WHERE attribute_index = ? ORDER BY value_code")) {
      ps.setInt(1, 4);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          values.add(rs.getString(1));
        }
      }
    }
    return values;
  }

  public static boolean hasRates(String attribute4Value, String attribute8Value, String orgId, int level, Set<String> filters,
      Connection connection) throws SQLException {
    // The one organisation is wrapped as a set, so this matches hasRatesInAny for that
    // organisation. A null id gives a set holding null, not an empty set.
    return RatioQueries.hasObjectiveRatio(attribute4Value, attribute8Value, Collections.singleton(orgId), level, filters,
        connection);
  }

  /** Whether the user has objective rates in one of the organisations of the level. */
  public static boolean hasRatesInAny(String attribute4Value, String attribute8Value, Set<String> orgIds, int level,
      Set<String> filters, Connection connection) throws SQLException {
    return RatioQueries.hasObjectiveRatio(attribute4Value, attribute8Value, orgIds, level, filters, connection);
  }

  public static boolean hasWeeklyRates(String attribute4Value, String attribute8Value, String orgId, int level, int[][] weeks,
      int count, Set<String> filters, Connection connection) throws SQLException {
    // The weeks and count go to RatioQueries unchanged.
    return RatioQueries.hasWeeklyRatio(attribute4Value, attribute8Value, orgId, level, weeks, count, filters, connection);
  }

  public static String buildRateQuery(boolean byAttribute4, boolean byAttribute8, boolean byOrg2, boolean byOrg3,
      boolean byOrg4, Set<String> filters, Connection connection) {
    return RatioQueries.buildObjectiveSql(byAttribute4, byAttribute8, byOrg2, byOrg3, byOrg4, filters, connection);
  }

  /** The objective rate in force at the time, from the query of {@link #buildRateQuery}; else the given rate. */
  public static Double getLastRate(Connection connection, Double rate, String sql, String attribute4Value,
      String attribute8Value, String org2Id, String org3Id, String org4Id, Set<String> filters, Timestamp asOf)
      throws SQLException {
    // The query text comes from buildRateQuery with the same grouping flags, so the ids passed
    // here should match those flags.
    return RatioQueries.calculateObjectiveRatio(connection, rate, sql, attribute4Value, attribute8Value, org2Id, org3Id, org4Id,
        filters, asOf);
  }
}
