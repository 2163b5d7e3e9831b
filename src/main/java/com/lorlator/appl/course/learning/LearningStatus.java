package com.lorlator.appl.course.learning;

/**
 * The status of a learning record; the code is the value stored in the database.
 */
public enum LearningStatus {
  NOT_STARTED(0),
  IN_PROCESS(1),
  COMPLETED(2);

  public final int code;

  LearningStatus(int code) {
    this.code = code;
  }
}
