package com.lorlator.db.jdbc;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/** Adds the first column of each row to a collection. */
public final class StringSetCollector implements RowHandler {
  private final Collection<String> values;

  public StringSetCollector(Collection<String> values) {
    this.values = values;
  }

  @Override
  public void processRow(ResultSet rs) throws SQLException {
    // Whether duplicates are kept depends on the collection passed in. A SQL NULL is added as
    // null.
    values.add(rs.getString(1));
  }
}
