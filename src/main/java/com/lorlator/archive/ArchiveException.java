/*
 * Unchecked exception for archive failures. Each constructor passes its message and cause straight
 * to RuntimeException.
 */
package com.lorlator.archive;

/** An archive that cannot be made or read. */
public class ArchiveException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ArchiveException() {
  }

  public ArchiveException(String message) {
    super(message);
  }

  public ArchiveException(String message, Throwable cause) {
    super(message, cause);
  }

  public ArchiveException(Throwable cause) {
    super(cause);
  }
}
