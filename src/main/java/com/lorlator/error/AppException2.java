/*
 * Unchecked exception whose four constructors pass the message and cause unchanged to
 * RuntimeException, so callers need not declare it.
 */
package com.lorlator.error;

/** A failure of the application's own work. */
public class AppException2 extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public AppException2() {
  }

  public AppException2(String message) {
    super(message);
  }

  public AppException2(String message, Throwable cause) {
    super(message, cause);
  }

  public AppException2(Throwable cause) {
    super(cause);
  }
}
