package com.lorlator.view.catalog;

/** A message of the catalog sent to users: who sends it, its subject and category and its text. */
public class CatalogItem2 {

  /**
   * Holds the values as given; nothing is checked. When built by the factory, the id is the item
   * number as a string and a missing text is an empty string.
   */
  private final String id;
  private final String sender;
  private final String subject;
  private final String category;
  private final String textPattern;

  public CatalogItem2(String id, String sender, String subject, String category, String textPattern) {
    this.id = id;
    this.sender = sender;
    this.subject = subject;
    this.category = category;
    this.textPattern = textPattern;
  }

  public String getId() {
    return id;
  }

  public String getSender() {
    return sender;
  }

  public String getSubject() {
    return subject;
  }

  public String getCategory() {
    return category;
  }

  /** The text, with {0} for the title of the course it is about. */
  public String getTextPattern() {
    return textPattern;
  }
}
