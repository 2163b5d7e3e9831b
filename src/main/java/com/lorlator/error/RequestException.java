package com.lorlator.error;

/** A request that cannot be served as it stands (missing or wrong parameters). */
public class RequestException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Unchecked. Use it for bad input from the request rather than for failures of the application.
   */
  public RequestException() {
  }

  public RequestException(String message) {
    super(message);
  }

  public RequestException(String message, Throwable cause) {
    super(message, cause);
  }

  public RequestException(Throwable cause) {
    super(cause);
  }
}
