package com.lorlator.dao.appl.catalog;

import com.google.common.base.Optional;

import java.sql.Timestamp;

/** A number of seats of a catalog section taken over a period (start and end each optional). */
public class CatalogRecord {
  /** A period whose start and end may be open. */
  public static final class Period {
    public final Optional<Timestamp> start;
    public final Optional<Timestamp> end;

    public Period(Timestamp start, Timestamp end) {
      // A null start or end becomes absent, leaving that side of the period open.
      this.start = Optional.fromNullable(start);
      this.end = Optional.fromNullable(end);
    }
  }

  private final int count;
  private final Period period;

  public CatalogRecord(int count, Timestamp start, Timestamp end) {
    this.count = count;
    this.period = new Period(start, end);
  }

  public int getCount() {
    return count;
  }

  public Period getPeriod() {
    return period;
  }
}
