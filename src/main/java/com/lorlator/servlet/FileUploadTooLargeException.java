package com.lorlator.servlet;

/**
 * Thrown when an uploaded file is larger than the server accepts.
 */
public class FileUploadTooLargeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Unchecked, so it passes through code that does not declare it.
   */
  public FileUploadTooLargeException(final String message) {
    super(message);
  }
}
