package com.lorlator.hierarchy;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Turns the current row of a result set into one object. */
@FunctionalInterface
public interface RowMapper<T> {
  /**
   * The returned object must hold the values itself; the result set moves on afterwards.
   */
  T mapRow(ResultSet rs) throws SQLException;
}
