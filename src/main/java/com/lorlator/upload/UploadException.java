/*
 * An unchecked exception for an upload that cannot be taken, with the four usual constructors
 * built from a message and a cause.
 */
package com.lorlator.upload;

/** An upload that cannot be taken. */
public class UploadException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public UploadException() {
  }

  public UploadException(String message) {
    super(message);
  }

  public UploadException(String message, Throwable cause) {
    super(message, cause);
  }

  public UploadException(Throwable cause) {
    super(cause);
  }
}
