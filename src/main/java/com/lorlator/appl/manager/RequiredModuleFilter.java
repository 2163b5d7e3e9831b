package com.lorlator.appl.manager;

public class RequiredModuleFilter {
  public RequiredModuleFilter(CompetencyDrillDownData p0) {
    throw new UnsupportedOperationException("RequiredModuleFilter is not implemented");
  }
}
