package com.lorlator.aicc.parser.course.structure;

/** A package that lacks a file or value the AICC course structure requires. */
public class AiccContentException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Thrown for a missing file, section, required value or assignable unit.
   */
  public AiccContentException(String message) {
    super(message);
  }
}
