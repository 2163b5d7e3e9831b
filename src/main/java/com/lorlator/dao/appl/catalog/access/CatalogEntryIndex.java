/*
 * Lists the catalog_listing rows of one course key, ordered by code, each as a listing entry. The
 * entries carry an empty tag list.
 */
package com.lorlator.dao.appl.catalog.access;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.catalog.listing.CatalogEntry;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

/** Finds the catalog entries that list a course. */
public class CatalogEntryIndex {
  private final Connection connection;

  /**
   * Only the connection is kept; the context manager is not stored.
   */
  public CatalogEntryIndex(ContextManager context, Connection connection) {
    this.connection = connection;
  }

  /** The entries of the course with the key, by code. */
  public List<CatalogEntry> findByCourse(String courseKey) {
    // Maps title, code, update time, owner and reference into the entry, with an empty tag list; a
    // course key with no rows gives an empty list.
    return QueryRunner.queryForList("CatalogEntryIndex.findByCourse", connection,
        "SELECT title, code, updated_on, owner_id, reference FROM catalog_listing WHERE course_key = ? ORDER BY code",
        rs -> new CatalogEntry(rs.getString(1), Collections.emptyList(), rs.getString(2), rs.getTimestamp(3),
            rs.getString(4), rs.getString(5)),
        new StringParam(courseKey));
  }
}
