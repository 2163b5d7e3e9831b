package com.lorlator.txserver;

/**
 * Thrown when saving a user would exceed the number of users the licence allows.
 */
public class LicenseTotalUsersLimitException extends RuntimeException {

  /**
   * Unchecked, so callers need not declare it.
   */
  private static final long serialVersionUID = 1L;

  public LicenseTotalUsersLimitException(final String message) {
    super(message);
  }
}
