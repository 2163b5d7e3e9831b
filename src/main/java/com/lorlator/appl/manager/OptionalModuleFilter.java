package com.lorlator.appl.manager;

public class OptionalModuleFilter {
  public OptionalModuleFilter(CompetencyDrillDownData p0) {
    throw new UnsupportedOperationException("OptionalModuleFilter is not implemented");
  }
}
