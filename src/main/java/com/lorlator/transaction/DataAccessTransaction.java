package com.lorlator.transaction;

import com.lorlator.view.ErrorView;

/**
 * The views transactions that show data answer with when the user may not see it.
 */
public final class DataAccessTransaction {

  /** The view of a request for data the user may not see. */
  public static final ErrorView ACCESS_DENIED = ErrorView.create("Access denied", true);

  /**
   * Holds only the shared constant and is never instantiated.
   */
  private DataAccessTransaction() {
  }
}
