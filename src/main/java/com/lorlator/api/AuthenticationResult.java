package com.lorlator.api;

/**
 * The user an HTTP context authenticated.
 */
public final class AuthenticationResult {

  public final String userId;

  /**
   * The user id is kept as given, without any check.
   */
  public AuthenticationResult(String userId) {
    this.userId = userId;
  }
}
