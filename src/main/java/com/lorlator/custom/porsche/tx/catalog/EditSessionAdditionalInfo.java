package com.lorlator.custom.porsche.tx.catalog;

/**
 * The additional information of a session; the session editor links to it.
 */
public final class EditSessionAdditionalInfo {

  /** Start of the link to the additional information editor; the session code follows. */
  public static final String menuFeatures = "EditSessionAdditionalInfo?code=";

  /**
   * Only holds the link constant, so it has no instances.
   */
  private EditSessionAdditionalInfo() {
  }
}
