package com.lorlator.appl.manager;

public class ProcessedKey {
  public ProcessedKey(CompetencyDrillDownBuilder p0, String p1, String p2) {
    throw new UnsupportedOperationException("ProcessedKey is not implemented");
  }
}
