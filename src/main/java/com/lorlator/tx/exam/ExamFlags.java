package com.lorlator.tx.exam;

/**
 * Flow flag of the exam manager screens, set for the running installation.
 */
public final class ExamFlags {

  private static volatile boolean set;

  private ExamFlags() {
  }

  public static boolean isSet() {
    return set;
  }

  /**
   * Always the negation of isSet; both read the same volatile field.
   */
  public static boolean isCleared() {
    return !set;
  }

  public static void setFlag(boolean value) {
    set = value;
  }
}
