package com.lorlator.error;

/** A failure of the application's own work, shown to the user. */
public class ApplicationException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Unchecked. Use it for failures whose message is meant for the user.
   */
  public ApplicationException() {
  }

  public ApplicationException(String message) {
    super(message);
  }

  public ApplicationException(String message, Throwable cause) {
    super(message, cause);
  }

  public ApplicationException(Throwable cause) {
    super(cause);
  }
}
