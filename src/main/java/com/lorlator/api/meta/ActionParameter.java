package com.lorlator.api.meta;

/**
 * A parameter of an API action: whether it is required and its default value.
 */
public final class ActionParameter {

  private final boolean required;

  private final String defaultValue;

  private ActionParameter(boolean required, String defaultValue) {
    this.required = required;
    this.defaultValue = defaultValue;
  }

  /**
   * The only way to create a parameter; no check ties a required flag to the default value.
   */
  public static ActionParameter of(boolean required, String defaultValue) {
    return new ActionParameter(required, defaultValue);
  }

  public boolean isRequired() {
    return required;
  }

  public String getDefaultValue() {
    return defaultValue;
  }
}
