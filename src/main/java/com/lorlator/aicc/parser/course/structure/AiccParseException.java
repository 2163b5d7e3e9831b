package com.lorlator.aicc.parser.course.structure;

/** A package file that does not follow the AICC file syntax. */
public class AiccParseException extends Exception {
  private static final long serialVersionUID = 1L;

  public AiccParseException(String message) {
    super(message);
  }
}
