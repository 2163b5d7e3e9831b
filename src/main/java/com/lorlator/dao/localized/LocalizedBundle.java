package com.lorlator.dao.localized;

/** The texts of an object in one language: its title and description. */
public class LocalizedBundle {
  private final String language;
  private final String title;
  private final String description;

  /**
   * Stores the values exactly as given, including null, and never changes them afterwards.
   */
  public LocalizedBundle(String language, String title, String description) {
    this.language = language;
    this.title = title;
    this.description = description;
  }

  public String getLanguage() {
    return language;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }
}
