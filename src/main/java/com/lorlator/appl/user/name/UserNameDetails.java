/*
 * Holds every part of a person's name plus two untyped extra values, detail and photo, in final
 * fields set once by the single constructor. Each getter returns its field unchanged.
 */
package com.lorlator.appl.user.name;

/** All parts of a person's name, and the extra values shown with it. */
public class UserNameDetails extends UserName {
  private final String firstName;
  private final String lastName;
  private final String middleName;
  private final String title;
  private final String suffix;
  /**
   * Detail and photo are plain Objects that this class never inspects. Callers must know their
   * real types.
   */
  private final Object detail;
  private final Object photo;

  public UserNameDetails(String firstName, String lastName, String middleName, String title, String suffix, Object detail,
      Object photo) {
    // The superclass receives the suffix, first name and last name in that order. This class also
    // keeps its own references to them for its getters.
    super(suffix, firstName, lastName);
    this.firstName = firstName;
    this.lastName = lastName;
    this.middleName = middleName;
    this.title = title;
    this.suffix = suffix;
    this.detail = detail;
    this.photo = photo;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getMiddleName() {
    return middleName;
  }

  public String getTitle() {
    return title;
  }

  public String getSuffix() {
    return suffix;
  }

  public Object getDetail() {
    return detail;
  }

  public Object getPhoto() {
    return photo;
  }
}
