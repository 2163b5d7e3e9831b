/*
 * Unchecked exception for a name already taken; each constructor hands the message and cause
 * straight to RuntimeException, so no throws clause is needed.
 */
package com.lorlator.errors;

/** A name that is already taken. */
public class DuplicateNameException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public DuplicateNameException() {
  }

  public DuplicateNameException(String message) {
    super(message);
  }

  public DuplicateNameException(String message, Throwable cause) {
    super(message, cause);
  }

  public DuplicateNameException(Throwable cause) {
    super(cause);
  }
}
