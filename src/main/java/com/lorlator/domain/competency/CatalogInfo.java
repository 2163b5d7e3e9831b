package com.lorlator.domain.competency;

/** A catalog a job profile is offered in: its id and title. */
public class CatalogInfo {
  /**
   * Both fields are final and set only by the constructor.
   */
  private final String id;
  private final String title;

  public CatalogInfo(String id, String title) {
    this.id = id;
    this.title = title;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }
}
