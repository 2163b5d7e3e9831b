package com.lorlator.tx.catalogviewer;

/**
 * The comments of a course as the catalog viewer shows them to a user: their number and whether the
 * user has read the latest.
 */
public final class CatalogTxEntry {

  /**
   * Null when no count was recorded for the course, distinct from 0.
   */
  private final Integer count;

  private final boolean read;

  public CatalogTxEntry(Integer count, boolean read) {
    this.count = count;
    this.read = read;
  }

  public Integer getCount() {
    return count;
  }

  public boolean isRead() {
    return read;
  }
}
