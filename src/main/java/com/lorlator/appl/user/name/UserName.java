package com.lorlator.appl.user.name;

/**
 * A person's name: given and family name, and the suffix shown after them (the person's id).
 */
public class UserName {
  private String choiceValue;
  private String typeValue;
  final String suffix;
  public final String firstName;
  public final String lastName;
  private java.util.Locale locale = java.util.Locale.getDefault();

  public UserName(String suffix, String firstName, String lastName) {
    // Null parts become "", so format never prints "null" and the isEmpty checks never throw.
    this.suffix = suffix == null ? "" : suffix;
    this.firstName = firstName == null ? "" : firstName;
    this.lastName = lastName == null ? "" : lastName;
  }

  /** The name of the user with this person id (the id as suffix), or null when there is no such user. */
  public static UserName find(java.sql.Connection connection, String userId) {
    try (java.sql.PreparedStatement ps = connection.prepareStatement(
        "SELECT first_name, last_name FROM users WHERE user_id = ?")) {
      ps.setString(1, userId);
      try (java.sql.ResultSet rs = ps.executeQuery()) {
        // The id passed in becomes the suffix. Null name columns read as "".
        return rs.next() ? new UserName(userId, rs.getString(1), rs.getString(2)) : null;
      }
    } catch (java.sql.SQLException e) {
      throw new com.lorlator.appl.AppException(e);
    }
  }

  /** The locale of the person the name belongs to. */
  public java.util.Locale getLocale() {
    return locale;
  }

  public UserName withLocale(java.util.Locale locale) {
    // Changes this name and returns it; no copy is made. A null locale resets to the JVM default.
    this.locale = locale == null ? java.util.Locale.getDefault() : locale;
    return this;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  /**
   * getId, getUserId and getUserName all return the suffix.
   */
  public String getId() {
    return suffix;
  }

  public String getUserId() {
    return suffix;
  }

  public String getUserName() {
    return suffix;
  }

  /** Given name then family name. */
  public String format() {
    // Never has a suffix.
    return format(false, false);
  }

  /** Given name then family name for a reader of the locale, the suffix appended in brackets when asked for. */
  public String format(java.util.Locale locale, boolean withSuffix) {
    return format(false, withSuffix);
  }

  /**
   * @param familyNameFirst "Last, First" instead of "First Last"
   * @param withSuffix append the suffix in brackets
   */
  public String format(boolean familyNameFirst, boolean withSuffix) {
    StringBuilder b = new StringBuilder();
    if (familyNameFirst) {
      b.append(lastName);
      // The separator goes in only when both parts are non-empty. With first "Jo" and last "Li"
      // this gives "Li, Jo"; with no first name it gives just "Li".
      if (!lastName.isEmpty() && !firstName.isEmpty()) {
        b.append(", ");
      }
      b.append(firstName);
    } else {
      b.append(firstName);
      // "Jo Li" here. A missing part leaves no stray space.
      if (!lastName.isEmpty() && !firstName.isEmpty()) {
        b.append(' ');
      }
      b.append(lastName);
    }
    // With suffix "u1" this gives "Jo Li (u1)". An empty suffix adds no brackets.
    if (withSuffix && !suffix.isEmpty()) {
      b.append(" (").append(suffix).append(')');
    }
    return b.toString();
  }

  /** The parts of the name as XML elements: given name, family name and suffix. */
  public java.util.List<com.lorlator.markup.XmlNode> toNodes() {
    // The order is fixed. Empty parts are still written, as empty elements.
    return java.util.Arrays.<com.lorlator.markup.XmlNode>asList(new com.lorlator.markup.XmlElement("firstName", firstName),
        new com.lorlator.markup.XmlElement("lastName", lastName), new com.lorlator.markup.XmlElement("suffix", suffix));
  }

  @Override
  public String toString() {
    // Given name then family name, with no suffix.
    return format();
  }
  public String getChoiceValue() { return choiceValue; }
  public String getTypeValue() { return typeValue; }
}
