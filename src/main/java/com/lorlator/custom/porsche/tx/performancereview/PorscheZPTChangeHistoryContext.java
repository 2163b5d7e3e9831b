package com.lorlator.custom.porsche.tx.performancereview;

/** State shared by the completeness calculation of the certification reviews. */
final class PorscheZPTChangeHistoryContext {
  /**
   * A shared empty array, which is never null and holds nothing to change.
   */
  private static final String[] CHECKPOINT = new String[0];

  private PorscheZPTChangeHistoryContext() {
  }

  /** Non-null while the calculation runs normally. */
  static String[] checkpoint() {
    return CHECKPOINT;
  }
}
