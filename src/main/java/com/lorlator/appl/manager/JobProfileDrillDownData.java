package com.lorlator.appl.manager;

public class JobProfileDrillDownData {
  public Object getCompetency(String a) { return null; }  // TODO CompetencyDrillDownEntry drillCompetency = drillData != null ? drillData.getCompetency(entry.getComp
}
