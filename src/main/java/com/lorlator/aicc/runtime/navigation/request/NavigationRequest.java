package com.lorlator.aicc.runtime.navigation.request;

/** The navigation requests a learner or a sequencing rule can make, with the value they are sent as. */
public enum NavigationRequest {
  /**
   * The value is the token sent, not the constant name; for example RETRY_ALL is sent as
   * "retryAll".
   */
  CONTINUE("continue"),
  PREVIOUS("previous"),
  RETRY("retry"),
  RETRY_ALL("retryAll"),
  NEXT_SIBLING("nextSibling"),
  PREVIOUS_SIBLING("previousSibling");

  private final String value;

  NavigationRequest(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
