package com.lorlator.checkout.steps;

/**
 * What a checkout step asks for once it ran.
 */
public enum StepAction {
  /** Show the next step. */
  CONTINUE,
  /** The checkout is complete: commit it. */
  COMMIT,
  /** The checkout was cancelled: roll it back. */
  CANCEL
}
