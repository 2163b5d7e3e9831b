package com.lorlator.dao;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;
import java.util.regex.Pattern;

/**
 * Reads one named field of a row found by id. Field and table names cannot be bound as
 * parameters, so only plain identifiers are accepted.
 */
public final class FieldLookup {

  /**
   * A letter or underscore first, then letters, digits, underscores or dots, so a qualified name
   * like schema.table passes but spaces and quotes do not.
   */
  private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

  private FieldLookup() {
  }

  /** The value of the field in the table row with the given id, or null. */
  public static String getValue(Connection connection, String id, String fieldName, String tableName) {
    if (!IDENTIFIER.matcher(fieldName).matches() || !IDENTIFIER.matcher(tableName).matches()) {
      throw new IllegalArgumentException("Invalid field or table name");
    }
    return QueryRunner.queryForObject("FieldLookup.getValue", connection,
        "SELECT " + fieldName + " FROM " + tableName + " WHERE id = ?", ConnectionMode.STRING,
        new StringParam(id));
  }
}
