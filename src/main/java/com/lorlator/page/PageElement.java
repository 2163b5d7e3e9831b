package com.lorlator.page;

/** A named value of a page's data. */
public class PageElement {

  private final String name;
  private final Object value;

  /**
   * Name and value are kept as given, without checks.
   */
  public PageElement(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }
}
