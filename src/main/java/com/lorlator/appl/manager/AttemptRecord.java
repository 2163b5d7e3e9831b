package com.lorlator.appl.manager;

import java.sql.Connection;
import java.sql.Timestamp;

public class AttemptRecord {
  private Object scoreByQuestionPosition;
  public AttemptRecord(Timestamp p0, Timestamp p1) {
    throw new UnsupportedOperationException("AttemptRecord is not implemented");
  }
  public void addAttempt(ModuleAttempt a) {
    throw new UnsupportedOperationException("AttemptRecord.addAttempt is not implemented");
  }
  public Object getScoreByQuestionPosition() { return scoreByQuestionPosition; }
  public static AttemptRecord load(Connection a, String b, int c, int d) {
    throw new UnsupportedOperationException("AttemptRecord.load is not implemented");
  }
}
