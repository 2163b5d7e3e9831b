package com.lorlator.data.jdbc;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** Puts the second column (an int) of each row into a map under the first. */
public final class MapResultHandler implements RowHandler {
  private final Map<String, Integer> results;

  public MapResultHandler(Map<String, Integer> results) {
    this.results = results;
  }

  @Override
  public void processRow(ResultSet rs) throws SQLException {
    // getInt gives 0 for SQL NULL. When a key repeats, the later row overwrites the earlier one.
    results.put(rs.getString(1), rs.getInt(2));
  }
}
