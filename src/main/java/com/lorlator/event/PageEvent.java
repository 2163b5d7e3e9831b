package com.lorlator.event;

/**
 * Something that happened on a page, such as its being built or submitted, told to the page.
 */
public class PageEvent {

  private final String name;

  /**
   * The name tells which happening this is; it is stored as given, null included.
   */
  public PageEvent(final String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
