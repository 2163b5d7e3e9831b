package com.lorlator.transaction;

/**
 * Thrown when a transaction needs an authenticated user and the request has none.
 */
public class AuthenticationRequiredException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Checked, so every method that can throw it must declare or handle it.
   */
  public AuthenticationRequiredException() {
    super();
  }

  public AuthenticationRequiredException(final String message) {
    super(message);
  }
}
