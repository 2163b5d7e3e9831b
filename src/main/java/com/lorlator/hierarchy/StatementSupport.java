/*
 * Binds a boolean as the text from BooleanFormat.format, so flag columns receive a string instead
 * of a SQL BOOLEAN.
 */
package com.lorlator.hierarchy;

import com.lorlator.util.BooleanFormat;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Binding of flags, stored as Y/N. */
public final class StatementSupport {
  private StatementSupport() {
  }

  public static void setBoolean(PreparedStatement ps, int index, boolean value) throws SQLException {
    ps.setString(index, BooleanFormat.format(value));
  }
}
