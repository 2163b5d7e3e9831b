package com.lorlator.custom.porsche.model.question;

/** A form field of a rating question: its name (the request parameter) and the value it holds. */
public class QuestionElement {
  private final String name;
  private final String value;

  /**
   * value may be null; a field with no saved answer holds null.
   */
  public QuestionElement(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
