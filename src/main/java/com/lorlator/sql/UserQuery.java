package com.lorlator.sql;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads key/value pairs of users from a table: "SELECT key, value FROM table WHERE filter IN (users)",
 * the users given by a query, restricted to a tenant, a screen and learner tracking. Each row goes to
 * the handler with the key in column 1 and the value in column 2.
 */
public class UserQuery {
  private String table;
  private String keyColumn;
  private String valueColumn;
  private String filterColumn;
  private Boolean learnerTrack;
  private String screen;
  private String tenantId;

  public UserQuery from(String table) {
    // Names go into the SQL text, where they cannot be bound as parameters, so each is checked
    // when it is set.
    this.table = identifier(table);
    return this;
  }

  public UserQuery keyColumn(String column) {
    this.keyColumn = identifier(column);
    return this;
  }

  public UserQuery valueColumn(String column) {
    this.valueColumn = identifier(column);
    return this;
  }

  /** The column holding the user ids the users' query selects. */
  public UserQuery filterColumn(String column) {
    this.filterColumn = identifier(column);
    return this;
  }

  /**
   * Keeps the rows of learner tracking (learner_track 'Y') or not ('N'), of the screen and of the
   * tenant; a null screen or tenant restricts nothing.
   */
  public UserQuery restrict(boolean learnerTrack, String screen, String tenantId) {
    // Once restrict is called, learner tracking always filters; only a query without restrict
    // leaves it out.
    this.learnerTrack = learnerTrack;
    this.screen = screen;
    this.tenantId = tenantId;
    return this;
  }

  public void execute(Connection connection, RowHandler handler, QueryBuilder users) {
    StringBuilder sql = new StringBuilder("SELECT ").append(keyColumn).append(", ").append(valueColumn)
        .append(" FROM ").append(table).append(" WHERE ").append(filterColumn).append(" IN (").append(users)
        .append(')');
    // The users' parameters go first because the IN list comes before the AND conditions, so the
    // parameters match the placeholder order.
    List<SqlParam> params = new ArrayList<>(Arrays.asList(users.getParameters()));
    if (learnerTrack != null) {
      sql.append(" AND learner_track = ?");
      params.add(new StringParam(learnerTrack ? "Y" : "N"));
    }
    if (screen != null) {
      sql.append(" AND screen = ?");
      params.add(new StringParam(screen));
    }
    if (tenantId != null) {
      sql.append(" AND tenant_id = ?");
      params.add(new StringParam(tenantId));
    }
    // Rows reach the handler sorted by key.
    sql.append(" ORDER BY ").append(keyColumn);
    QueryRunner.query("UserQuery." + table, connection, sql.toString(), handler, params.toArray(new SqlParam[0]));
  }

  private static String identifier(String name) {
    // Only letters, digits, underscore and dot, so schema.table passes; null, empty, or anything
    // with a space or quote is refused.
    if (name == null || !name.matches("[A-Za-z0-9_.]+")) {
      throw new IllegalArgumentException("Not an identifier: " + name);
    }
    return name;
  }
}
