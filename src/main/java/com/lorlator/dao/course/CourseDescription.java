package com.lorlator.dao.course;

/** The description of a course in one language: its title, language and contact. */
public class CourseDescription {
  private final String title;
  private final String language;
  private final String contactName;

  public CourseDescription(String title, String language, String contactName) {
    this.title = title;
    this.language = language;
    this.contactName = contactName;
  }

  public String getTitle() {
    return title;
  }

  public String getLanguage() {
    return language;
  }

  public String getContactName() {
    return contactName;
  }

  /** The description as properties of an API resource: title, language and contact. */
  public java.util.List<com.lorlator.api.resource.ResourceProperty> toProperties() {
    // The order is fixed as title, language, contact, and the contact's property is named
    // "contact". Values pass through as held, nulls included. The list is fixed-size, so adding to
    // it throws.
    return java.util.Arrays.asList(new com.lorlator.api.resource.ResourceProperty("title", title),
        new com.lorlator.api.resource.ResourceProperty("language", language),
        new com.lorlator.api.resource.ResourceProperty("contact", contactName));
  }
}
