/*
 * Turns string values into a parameter array, one StringParam per value in the same order.
 */
package com.lorlator.sql;

import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.SqlParam;

/** Parameter lists. */
public final class SqlParams {
  private SqlParams() {
  }

  /** One string parameter per value. */
  public static SqlParam[] of(String... values) {
    // An empty argument list gives an empty array.
    SqlParam[] params = new SqlParam[values.length];
    for (int i = 0; i < values.length; i++) {
      params[i] = new StringParam(values[i]);
    }
    return params;
  }
}
