package com.lorlator.api.model;

/**
 * A named value of an API resource.
 */
public final class Property {

  private final String name;

  private final String value;

  /**
   * Neither name nor value is checked for null.
   */
  public Property(String name, String value) {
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
