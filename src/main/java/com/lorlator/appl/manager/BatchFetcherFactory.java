package com.lorlator.appl.manager;

public class BatchFetcherFactory {
  public Object getCharges(String a, String b) {
    throw new UnsupportedOperationException("BatchFetcherFactory.getCharges is not implemented");
  }
}
