package com.lorlator.appl.manager;

public class RequiredModuleFilter {
  public RequiredModuleFilter(CompetencyDrillDownData p0) { }  // TODO
}
