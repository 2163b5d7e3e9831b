package com.lorlator.adapters.virtualclassroom.session;

/** The virtual classroom service refused a request or answered with an error. */
public class VirtualClassroomException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Thrown for a FAILURE answer, an unreadable answer or a missing setting.
   */
  public VirtualClassroomException(String message) {
    super(message);
  }

  public VirtualClassroomException(String message, Throwable cause) {
    super(message, cause);
  }
}
