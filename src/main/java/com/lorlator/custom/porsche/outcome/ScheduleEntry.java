package com.lorlator.custom.porsche.outcome;

import com.lorlator.custom.porsche.tx.manager.stage.StageLevel;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

/** A date a learner is scheduled (or due) for a certification stage. */
public class ScheduleEntry {
  private final String userId;
  private final Timestamp date;
  private final StageLevel level;

  public ScheduleEntry(String userId, Timestamp date, StageLevel level) {
    this.userId = userId;
    this.date = date;
    this.level = level;
  }

  /** The earliest of the entries, if any. */
  public static Optional<ScheduleEntry> findNext(Collection<ScheduleEntry> entries) {
    // A null collection gives empty. Undated entries are ignored, so a collection of only undated
    // entries also gives empty.
    return entries == null ? Optional.empty()
        : entries.stream().filter(e -> e.date != null).min(Comparator.comparing(ScheduleEntry::getDate));
  }

  public String getUserId() {
    return userId;
  }

  public Timestamp getDate() {
    return date;
  }

  public StageLevel getLevel() {
    return level;
  }
}
