package com.lorlator.custom.tcc.ratio;

import com.lorlator.appl.user.User2;
import com.lorlator.newreports.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Queries of the weekly ratio report: the weekly ratios (numerator and denominator per week) and
 * the objective ratios of organisations of levels 2 to 4, optionally of a value of user attribute 4
 * and one of user attribute 8. The filters of a report are organisations: they restrict the rows to those
 * recorded in one of them (org_id).
 */
public final class RatioQueries {

  /**
   * Indexed by level minus 2: level 2 reads org2_id and level 4 reads org4_id.
   */
  private static final String[] ORG_COLUMNS = { "org2_id", "org3_id", "org4_id" };

  private RatioQueries() {
  }

  /**
   * The organisations the user is owner of that are not among the user's own organisations (and so
   * not reached through them).
   */
  public static Set<String> getNonSubordinateOrgIds(User2 user, Connection connection) throws SQLException {
    // With no user there is nothing owned, so no query runs and the result is empty.
    if (user == null) {
      return Collections.emptySet();
    }
    // Keeps the order the rows come in, and an id returned twice is kept once.
    Set<String> ids = new LinkedHashSet<>();
    try (PreparedStatement ps = connection.prepareStatement("SELECT id FROM organization WHERE owner_id = ?")) {
      ps.setString(1, user.getId());
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          ids.add(rs.getString(1));
        }
      }
    }
    // Removing the user's own organisations after the query leaves only the owned ones the user is
    // not a member of.
    ids.removeAll(user.getMembership().getOrganizationIds());
    return ids;
  }

  /**
   * Whether an objective ratio is set for the organisation of the level (level 0: any organisation),
   * and the values of user attributes 4 and 8 where given.
   */
  public static boolean hasObjectiveRatio(String attribute4Value, String attribute8Value, String orgId, int level,
      Set<String> filters, Connection connection) throws SQLException {
    return hasObjectiveRatio(attribute4Value, attribute8Value, Collections.singleton(orgId), level, filters, connection);
  }

  /** Whether an objective ratio is set for one of the organisations of the level (level 0: any organisation). */
  public static boolean hasObjectiveRatio(String attribute4Value, String attribute8Value, Set<String> orgIds, int level,
      Set<String> filters, Connection connection) throws SQLException {
    // With no organisation to match, the IN list would be empty. Level 0 ignores the set, so it
    // still runs.
    if (level != 0 && orgIds.isEmpty()) {
      return false;
    }
    // WHERE 1 = 1 lets every later condition start with AND.
    StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM tcc_ratio_objective WHERE 1 = 1");
    appendOrgs(sql, level, orgIds);
    appendKeys(sql, attribute4Value, attribute8Value, filters);
    try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
      // Parameters are bound in the order their conditions were appended: organisations, then
      // attributes 4 and 8, then filters.
      int index = bindOrgs(ps, 1, level, orgIds);
      bindKeys(ps, index, attribute4Value, attribute8Value, filters);
      return count(ps) > 0;
    }
  }

  /**
   * Whether weekly ratios exist for the organisation of the level (level 0: any organisation) in one
   * of the first count weeks of dates (dates[0] the weeks of the year, dates[1] the years).
   */
  public static boolean hasWeeklyRatio(String attribute4Value, String attribute8Value, String orgId, int level, int[][] dates,
      int count, Set<String> filters, Connection connection) throws SQLException {
    // No weeks would leave an empty OR group, so the answer is false without a query.
    if (count <= 0) {
      return false;
    }
    Set<String> orgIds = Collections.singleton(orgId);
    StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM tcc_weekly_ratio WHERE 1 = 1");
    appendOrgs(sql, level, orgIds);
    sql.append(" AND (");
    // Example: count 2 gives (week_no = ? AND week_year = ?) OR (week_no = ? AND week_year = ?),
    // bound from dates[0][0], dates[1][0], dates[0][1], dates[1][1].
    for (int i = 0; i < count; i++) {
      sql.append(i == 0 ? "" : " OR ").append("(week_no = ? AND week_year = ?)");
    }
    sql.append(")");
    appendKeys(sql, attribute4Value, attribute8Value, filters);
    try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
      int index = bindOrgs(ps, 1, level, orgIds);
      for (int i = 0; i < count; i++) {
        ps.setInt(index++, dates[0][i]);
        ps.setInt(index++, dates[1][i]);
      }
      bindKeys(ps, index, attribute4Value, attribute8Value, filters);
      return count(ps) > 0;
    }
  }

  /**
   * The query of the average objective ratio in force at a time: one condition for each key that is
   * set (user attribute 4 and 8 value, level 2, 3 and 4 organisation), then the filter organisations. Used with
   * {@link #calculateObjectiveRatio}.
   */
  public static String buildObjectiveSql(boolean byAttribute4, boolean byAttribute8, boolean byOrg2, boolean byOrg3,
      boolean byOrg4, Set<String> filters, Connection connection) {
    StringBuilder sql = new StringBuilder("SELECT AVG(ratio) FROM tcc_ratio_objective WHERE valid_from <= ?");
    boolean[] keys = { byAttribute4, byAttribute8, byOrg2, byOrg3, byOrg4 };
    String[] columns = { "attribute4_value", "attribute8_value", ORG_COLUMNS[0], ORG_COLUMNS[1], ORG_COLUMNS[2] };
    // The conditions follow the order attribute 4, attribute 8, org2, org3, org4.
    // calculateObjectiveRatio binds its non-null keys in the same order, so a flag must be true
    // exactly when the value passed there is non-null.
    for (int i = 0; i < keys.length; i++) {
      if (keys[i]) {
        sql.append(" AND ").append(columns[i]).append(" = ?");
      }
    }
    appendFilters(sql, filters);
    return sql.toString();
  }

  /**
   * Runs the query of {@link #buildObjectiveSql} with the time and the keys that are set (in that
   * order) and the filter organisations; the average found, else the given ratio.
   */
  public static Double calculateObjectiveRatio(Connection connection, Double ratio, String sql, String attribute4Value,
      String attribute8Value, String org2Id, String org3Id, String org4Id, Set<String> filters, Timestamp asOf)
      throws SQLException {
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      int index = 1;
      ps.setTimestamp(index++, asOf);
      // Same order as the conditions of buildObjectiveSql. A null key binds nothing, so its
      // condition must be absent from the SQL.
      for (String key : new String[] { attribute4Value, attribute8Value, org2Id, org3Id, org4Id }) {
        if (key != null) {
          ps.setString(index++, key);
        }
      }
      Utility.bindFilters(index, ps, filters, true);
      try (ResultSet rs = ps.executeQuery()) {
        // AVG over no matching rows returns one NULL row. wasNull tells that apart from a real
        // 0.0, so the given ratio is kept.
        if (rs.next()) {
          double value = rs.getDouble(1);
          if (!rs.wasNull()) {
            return value;
          }
        }
      }
    }
    return ratio;
  }

  /** Level 0 puts no condition on the organisation; levels 2 to 4 one on the organisation of that level. */
  private static void appendOrgs(StringBuilder sql, int level, Set<String> orgIds) {
    if (level == 0) {
      return;
    }
    // Only levels 2 to 4 have a column, so level 1 or 5 throws instead of building a query.
    if (level < 2 || level > 4) {
      throw new IllegalArgumentException("No weekly ratios are kept for organisations of level " + level);
    }
    // One placeholder per organisation: three ids give IN (?,?,?).
    sql.append(" AND ").append(ORG_COLUMNS[level - 2]).append(" IN (")
        .append(String.join(",", Collections.nCopies(orgIds.size(), "?"))).append(")");
  }

  private static int bindOrgs(PreparedStatement ps, int index, int level, Set<String> orgIds) throws SQLException {
    if (level != 0) {
      for (String orgId : orgIds) {
        ps.setString(index++, orgId);
      }
    }
    return index;
  }

  private static void appendKeys(StringBuilder sql, String attribute4Value, String attribute8Value, Set<String> filters) {
    if (attribute4Value != null) {
      sql.append(" AND attribute4_value = ?");
    }
    if (attribute8Value != null) {
      sql.append(" AND attribute8_value = ?");
    }
    appendFilters(sql, filters);
  }

  private static void bindKeys(PreparedStatement ps, int index, String attribute4Value, String attribute8Value,
      Set<String> filters) throws SQLException {
    if (attribute4Value != null) {
      ps.setString(index++, attribute4Value);
    }
    if (attribute8Value != null) {
      ps.setString(index++, attribute8Value);
    }
    Utility.bindFilters(index, ps, filters, true);
  }

  private static void appendFilters(StringBuilder sql, Set<String> filters) {
    // Null or empty filters add no condition, so rows of every organisation count.
    if (filters != null && !filters.isEmpty()) {
      sql.append(" AND org_id IN (").append(String.join(",", Collections.nCopies(filters.size(), "?"))).append(")");
    }
  }

  private static long count(PreparedStatement ps) throws SQLException {
    try (ResultSet rs = ps.executeQuery()) {
      // A COUNT query returns one row; 0 covers a result with none.
      return rs.next() ? rs.getLong(1) : 0;
    }
  }
}
