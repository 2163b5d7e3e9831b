package com.lorlator.appl.appraisal;

public class ItemNameFunction {
  public ItemNameFunction(PastCompetencySection p0) { }  // TODO
}
