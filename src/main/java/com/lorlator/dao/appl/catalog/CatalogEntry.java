package com.lorlator.dao.appl.catalog;

import java.util.ArrayList;
import java.util.List;

/** The seats of a catalog section over time: its limit and the counts taken in each period. */
public class CatalogEntry {
  private final int limit;
  private final List<CatalogRecord> records = new ArrayList<>();

  public CatalogEntry(int limit) {
    this.limit = limit;
  }

  public int getLimit() {
    return limit;
  }

  public List<CatalogRecord> getRecords() {
    // The list itself is returned, not a copy; CatalogDao adds records through it.
    return records;
  }
}
