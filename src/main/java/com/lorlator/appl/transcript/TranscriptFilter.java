package com.lorlator.appl.transcript;

import java.sql.Connection;

public class TranscriptFilter {

  private Object appContext;
  private Connection cnx;
  private Object user;
  private boolean shared;

  public TranscriptFilter(Object appContext, Connection cnx, Object user, boolean shared) {
    this.appContext = appContext;
    this.cnx = cnx;
    this.user = user;
    this.shared = shared;
  }

  public TranscriptFilter() {
  }
}
