package com.lorlator.moduleeditor;

/** The tokens the module editor's loops check: a loop goes on while its token is not 0. */
public final class FlowGuard {

  private static volatile int breakToken;
  private static volatile int continueToken = 1;

  private FlowGuard() {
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
