package com.lorlator.db.function;

import com.lorlator.A.jdbc.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a query as true when it returns a row. */
public final class BooleanResult implements ResultSetExtractor<Boolean> {
  /**
   * The class has no state, so one shared instance serves every query.
   */
  public static final BooleanResult INSTANCE = new BooleanResult();

  private BooleanResult() {
  }

  @Override
  public Boolean extractData(ResultSet rs) throws SQLException {
    // Only the first row is read: true when there is at least one row, however many there are.
    return rs.next();
  }
}
