package com.lorlator.adapters.attributes;

/** The user attribute that is shown but never edited on the profile form. */
public final class ReadOnlyAttribute {
  /** The name of the attribute. */
  public static final String NAME = "readOnly";

  /**
   * Holds only the constant and is never instantiated.
   */
  private ReadOnlyAttribute() {
  }
}
