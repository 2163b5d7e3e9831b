/*
 * Stores the attribute values that go with an electronic signature, keyed by estimate id. Saving
 * first deletes every value of the estimate and then inserts the given map as one batch, so the
 * stored set ends up equal to the map.
 */
package com.lorlator.dao.appl.catalog;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Data access for the attribute values a user enters with an electronic signature. */
public class EsignatureAttributeDao {
  private final Connection connection;

  public EsignatureAttributeDao(Connection connection) {
    this.connection = connection;
  }

  /** Replaces the attribute values stored for the estimate. */
  public int save(String estimateId, Map<String, String> values, ESignature signature) {
    // Clears the old values first so that keys missing from the new map do not survive; with an
    // empty map, the old values are still removed.
    QueryRunner.update("EsignatureAttributeDao.delete", connection,
        "DELETE FROM esignature_attribute WHERE estimate_id = ?", new StringParam(estimateId));
    // One parameter row per map entry, bound in the column order of the insert below.
    List<SqlParam[]> rows = new ArrayList<>(values.size());
    for (Map.Entry<String, String> value : values.entrySet()) {
      // Clock.now is read per entry, so the signed_on times of one save may differ slightly.
      rows.add(new SqlParam[] { new StringParam(estimateId), new StringParam(value.getKey()),
          new StringParam(value.getValue()), new TimestampParam(Clock.now()) });
    }
    // The result is whatever the batch insert returns; the number of rows deleted above is not
    // counted in it.
    return QueryRunner.executeBatch("EsignatureAttributeDao.save", connection,
        "INSERT INTO esignature_attribute (estimate_id, attribute_key, attribute_value, signed_on) VALUES (?, ?, ?, ?)",
        rows);
  }
}
