package com.lorlator.transaction;

/**
 * Thrown when the user's authentication is older than a transaction allows.
 */
public class AuthenticationExpiredException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Unchecked, unlike AuthenticationRequiredException, so methods need not declare it.
   */
  public AuthenticationExpiredException() {
    super();
  }

  public AuthenticationExpiredException(final String message) {
    super(message);
  }
}
