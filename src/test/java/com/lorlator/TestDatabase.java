/*
 * Opens a named H2 in-memory database in PostgreSQL mode and runs the schema script from the
 * classpath on it, one statement at a time, before handing back the connection.
 */
package com.lorlator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** An in-memory database holding the application's schema (src/main/resources/sql/schema.sql). */
public final class TestDatabase {
  private TestDatabase() {
  }

  public static Connection open(String name) throws SQLException, IOException {
    Connection connection = DriverManager.getConnection(
        "jdbc:h2:mem:" + name + ";MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,USER");
    String schema;
    try (InputStream in = TestDatabase.class.getResourceAsStream("/sql/schema.sql")) {
      schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    try (Statement st = connection.createStatement()) {
      // Removes lines starting with -- and splits the rest at each semicolon, skipping blank
      // pieces such as the one after the last.
      for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";")) {
        if (!sql.isBlank()) {
          st.execute(sql);
        }
      }
    }
    return connection;
  }
}
