package com.lorlator.hierarchy;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLTransientException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Locale;

/** The SQL that differs between the database products a connection may lead to. */
public final class ConnectionHelper2 {
  /**
   * The kinds are plain ints compared inside this class; callers use the instances below.
   */
  private static final int STANDARD_TYPE = 0;
  private static final int ORACLE_TYPE = 1;
  private static final int SQL_SERVER_TYPE = 2;

  /**
   * These shared instances carry no schema; of() builds a new instance for each connection to hold
   * one.
   */
  public static final ConnectionHelper2 STANDARD = new ConnectionHelper2(STANDARD_TYPE);
  public static final ConnectionHelper2 ORACLE = new ConnectionHelper2(ORACLE_TYPE);
  public static final ConnectionHelper2 SQL_SERVER = new ConnectionHelper2(SQL_SERVER_TYPE);


  private final int type;
  /**
   * Not final: set once by of(), and left null in the shared instances.
   */
  private String schema;

  private ConnectionHelper2(int type) {
    this.type = type;
  }

  /** The kind of database (STANDARD, ORACLE or SQL_SERVER) behind the connection. */
  public static ConnectionHelper2 typeOf(Connection connection) {
    try {
      // The ROOT locale keeps lower-casing independent of the server's language.
      String product = connection.getMetaData().getDatabaseProductName().toLowerCase(Locale.ROOT);
      if (product.contains("oracle")) {
        return ORACLE;
      }
      if (product.contains("microsoft") || product.contains("sql server")) {
        return SQL_SERVER;
      }
      // Any other product gets the standard SQL forms.
      return STANDARD;
    } catch (SQLException e) {
      // A metadata failure is rethrown unchecked.
      throw new IllegalStateException(e);
    }
  }

  public static ConnectionHelper2 of(Connection connection) {
    ConnectionHelper2 helper = new ConnectionHelper2(typeOf(connection).type);
    try {
      helper.schema = connection.getSchema();
    } catch (SQLException | AbstractMethodError e) {
      helper.schema = null;
    }
    return helper;
  }

  public static ConnectionHelper2 forConnection(Connection connection) {
    return of(connection);
  }

  public static ConnectionHelper2 getInstance(Connection connection) {
    return of(connection);
  }

  public static ConnectionHelper2 getDialect(Connection connection) {
    return of(connection);
  }

  /** Binds a long text; null binds SQL NULL. */
  public static void setClob(PreparedStatement ps, int index, String text) throws SQLException {
    if (text == null) {
      ps.setNull(index, Types.CLOB);
    } else {
      // The length is in characters, as setCharacterStream expects.
      ps.setCharacterStream(index, new StringReader(text), text.length());
    }
  }

  /** True when the database has a table of the given name in the current schema. */
  public static boolean hasVersionRecord(Connection connection) throws SQLException {
    DatabaseMetaData meta = connection.getMetaData();
    // Both cases are tried because catalogs may store unquoted names in upper or lower case.
    for (String name : new String[] {"db_version", "DB_VERSION"}) {
      try (ResultSet rs = meta.getTables(null, null, name, null)) {
        if (rs.next()) {
          return true;
        }
      }
    }
    return false;
  }

  public String getSchema() {
    return schema;
  }

  /** True when the schema of the connection carries a version record. */
  public boolean isCurrent(Connection connection) {
    try {
      return hasVersionRecord(connection);
    } catch (SQLException e) {
      // A metadata failure reads as not current instead of throwing.
      return false;
    }
  }

  /** Picks the Oracle form or the standard form of an expression. */
  public String expression(String oracle, String standard) {
    // SQL Server gets the standard form too.
    return type == ORACLE_TYPE ? oracle : standard;
  }

  public String resolve(String oracle, String standard) {
    return expression(oracle, standard);
  }

  public String clause(String oracle, String standard) {
    return expression(oracle, standard);
  }

  /** The outer join keyword of this database. */
  public String getJoinClause() {
    return " LEFT OUTER JOIN ";
  }

  /** An expression turning a column into text of at most length characters. */
  public String toChar(String column, int length) {
    switch (type) {
      case ORACLE_TYPE:
        // The Oracle form takes no length.
        return "TO_CHAR(" + column + ")";
      case SQL_SERVER_TYPE:
        // NVARCHAR keeps Unicode text on SQL Server; e.g. toChar("id", 10) gives CAST(id AS
        // NVARCHAR(10)).
        return "CAST(" + column + " AS NVARCHAR(" + length + "))";
      default:
        return "CAST(" + column + " AS VARCHAR(" + length + "))";
    }
  }

  public String compareExpression(String left, String right) {
    return left + " = " + right;
  }

  /** True for failures that a new attempt of the same work may not meet (deadlock, serialization). */
  public boolean isRetryable(SQLException e) {
    if (e instanceof SQLTransientException) {
      return true;
    }
    String state = e.getSQLState();
    // SQLSTATE class 40 is transaction rollback, and Oracle 60 and SQL Server 1205 are their
    // deadlock codes; the vendor codes count only when a SQLSTATE is present.
    return state != null && (state.startsWith("40") || (type == ORACLE_TYPE && e.getErrorCode() == 60)
        || (type == SQL_SERVER_TYPE && e.getErrorCode() == 1205));
  }

  /** Runs one statement without parameters; a failure is thrown as IllegalStateException. */
  public void execute(Connection connection, String sql) {
    try (Statement st = connection.createStatement()) {
      st.execute(sql);
    } catch (SQLException e) {
      // The driver's message becomes the message of the unchecked exception.
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /** The current time in SQL. */
  public String now() {
    return "CURRENT_TIMESTAMP";
  }

  /** A SQL literal of the timestamp. */
  public String toSqlDate(Timestamp ts) {
    switch (type) {
      case ORACLE_TYPE:
        // Each form is built from Timestamp.toString, which writes yyyy-mm-dd hh:mm:ss with
        // fractional seconds.
        return "TO_TIMESTAMP('" + ts + "', 'YYYY-MM-DD HH24:MI:SS.FF')";
      case SQL_SERVER_TYPE:
        return "CONVERT(DATETIME, '" + ts + "', 121)";
      default:
        return "TIMESTAMP '" + ts + "'";
    }
  }

  /** The hint put after a table name in reports: no read locks on SQL Server. */
  public String getTableHint() {
    // NOLOCK lets report reads see uncommitted rows without waiting on locks; other databases get
    // no hint.
    return type == SQL_SERVER_TYPE ? " WITH (NOLOCK)" : "";
  }

  public String formatCondition(String left, String right) {
    return compareExpression(left, right);
  }
}
