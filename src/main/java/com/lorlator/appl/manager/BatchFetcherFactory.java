package com.lorlator.appl.manager;

public class BatchFetcherFactory {
  public Object getCharges(String a, String b) { return null; }  // TODO (fetcher.getCharges(key.getCourseId(), key.getSessionId()), fetcher));
}
