package com.lorlator.appl.manager;
import java.sql.Connection;

import java.sql.Timestamp;

public class AttemptRecord {
  private Object scoreByQuestionPosition;
  public AttemptRecord(Timestamp p0, Timestamp p1) { }  // TODO
  public void addAttempt(ModuleAttempt a) { }  // TODO ar.addAttempt(moduleAttempt);
  public Object getScoreByQuestionPosition() { return scoreByQuestionPosition; }  // BEAN final boolean correct = test.getScoreByQuestionPosition()[i - 1] == i;
  public static AttemptRecord load(Connection a, String b, int c, int d) { return null; }  // TODO final AttemptRecord test = AttemptRecord.load(conn, personSid, examId, gradingScheme);
}
