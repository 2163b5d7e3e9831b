/*
 * Writes listing entries to the listing_entry table as one batch through QueryRunner.executeBatch,
 * using the connection given at construction.
 */
package com.lorlator.dao.enroll;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** Data access for the stored entries of enrollment listings. */
public class GradeDao {
  private final Connection connection;

  public GradeDao(Connection connection) {
    this.connection = connection;
  }

  /** Stores the entries. */
  public int save(List<ListingEntry> entries) {
    // Each entry becomes one parameter row in the insert's column order: listing id, entry key,
    // stored name (the shortened copy, not the display name), then the sequence as an int; an
    // empty list yields no rows.
    List<SqlParam[]> rows = new ArrayList<>(entries.size());
    for (ListingEntry entry : entries) {
      rows.add(new SqlParam[] { new StringParam(entry.getListingId()), new StringParam(entry.getId()),
          new StringParam(entry.getStoredName()), ValueList.ofInt(entry.getSequence()) });
    }
    return QueryRunner.executeBatch("GradeDao.save", connection,
        "INSERT INTO listing_entry (listing_id, entry_key, display_name, sequence) VALUES (?, ?, ?, ?)", rows);
  }
}
