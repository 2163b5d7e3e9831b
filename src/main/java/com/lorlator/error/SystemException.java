package com.lorlator.error;

/** A failure of the system below the application (database, files). */
public class SystemException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Unchecked. Pass the underlying database or file error as the cause.
   */
  public SystemException() {
  }

  public SystemException(String message) {
    super(message);
  }

  public SystemException(String message, Throwable cause) {
    super(message, cause);
  }

  public SystemException(Throwable cause) {
    super(cause);
  }
}
