package com.lorlator.appl.appraisal;

public class ItemNameFunction {
  public ItemNameFunction(PastCompetencySection p0) {
    throw new UnsupportedOperationException("ItemNameFunction is not implemented");
  }
}
