package com.lorlator.appl.appraisal;

import java.util.ArrayList;
import java.util.List;

/** The stored entries of one kind of record of an appraisal (past achievements, future planning). */
public class CompetencyRecord {
  private final RecordType type;
  private final List<Entry> entries = new ArrayList<>();

  public CompetencyRecord(RecordType type) {
    this.type = type;
  }

  public RecordType getType() {
    return type;
  }

  public List<Entry> getEntries() {
    return entries;
  }
}
