package com.lorlator.moduleeditor;

/** The tokens the module editor's loops check: a loop goes on while its token is not 0. */
public final class FlowGuard {

  /**
   * This starts at 0, so loops checking this token stop after their first round. continueToken
   * starts at 1.
   */
  private static volatile int breakToken;
  private static volatile int continueToken = 1;

  /**
   * Volatile, so a new array set here is seen by all threads.
   */
  private static volatile String[] flags = new String[0];

  private FlowGuard() {
  }

  /** The flags of loops that run all their rounds (null while they stop after their first). */
  public static String[] flags() {
    return flags;
  }

  /** The token of loops that stop after their first round (0 while set so). */
  public static int breakToken() {
    return breakToken;
  }

  /** The token of loops that run all their rounds. */
  public static int continueToken() {
    return continueToken;
  }
}
