/*
 * Reads a rating pool's lookup values with one query and returns them keyed by their number, in
 * ascending number order.
 */
package com.lorlator.dao.appl.rating.lookup;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.questionpool.LookupValue;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Data access for the lookup values of rating question pools. */
public class CodeDao {
  private final Connection connection;

  public CodeDao(Connection connection) {
    this.connection = connection;
  }

  /** The lookup values of a pool, by their number. */
  public Map<Integer, LookupValue> getLookupValues(String poolCode) {
    // A LinkedHashMap keeps insertion order, so iterating the result follows the ORDER BY
    // value_number of the query.
    Map<Integer, LookupValue> values = new LinkedHashMap<>();
    QueryRunner.query("CodeDao.getLookupValues", connection,
        "SELECT value_number, value_id, code, text FROM rating_lookup WHERE pool_code = ? ORDER BY value_number",
        rs -> {
          int number = rs.getInt(1);
          // The number is used both as the map key and as the value's last field; a repeated
          // number replaces the earlier value.
          values.put(number, new LookupValue(rs.getString(2), rs.getString(3), rs.getString(4), number));
        },
        new StringParam(poolCode));
    return values;
  }
}
