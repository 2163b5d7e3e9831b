package com.lorlator.model.competency;

/** From when the expiry of a competency assignment is counted; the value is the code stored and sent by forms. */
public enum ExpiryBasis {
  /**
   * Changing a code leaves stored values that match no constant.
   */
  FROM_MODULE_COMPLETION_DATE("C"),
  FROM_PREVIOUS_EXPIRATION_DATE("E");

  private final String value;

  ExpiryBasis(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
