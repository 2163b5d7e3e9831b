package com.lorlator.custom.porsche.model.question;

/** A form field for one option of a rating question, with the option's number. */
public class OptionElement extends QuestionElement {
  private final int optionValue;

  /**
   * value is the field's text and optionValue the option's number. Both are kept as given.
   */
  public OptionElement(String name, String value, int optionValue) {
    super(name, value);
    this.optionValue = optionValue;
  }

  public int getOptionValue() {
    return optionValue;
  }
}
