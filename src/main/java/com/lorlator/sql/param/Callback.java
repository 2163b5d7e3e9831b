package com.lorlator.sql.param;

import java.sql.SQLException;

/** Work done with a JDBC object (e.g. a prepared statement whose parameters are bound). */
public interface Callback<A, R> {
  /**
   * Returns the result of the work; a SQLException goes to the caller.
   */
  R handle(A target) throws SQLException;
}
