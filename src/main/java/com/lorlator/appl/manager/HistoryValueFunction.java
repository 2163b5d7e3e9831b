package com.lorlator.appl.manager;

public class HistoryValueFunction {
  public HistoryValueFunction(DrillDownProcessor p0) {
    throw new UnsupportedOperationException("HistoryValueFunction is not implemented");
  }
}
