package com.lorlator.appl.appraisal;

public class Params {
  public Object findEmployee(String a) {
    throw new UnsupportedOperationException("Params.findEmployee is not implemented");
  }
  public Object findEmployee(Object a) {
    throw new UnsupportedOperationException("Params.findEmployee is not implemented");
  }
  public Object findEntry(String a) {
    throw new UnsupportedOperationException("Params.findEntry is not implemented");
  }
  public boolean isSkipped(Object a) {
    throw new UnsupportedOperationException("Params.isSkipped is not implemented");
  }
}
