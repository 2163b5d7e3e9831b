package com.lorlator.dao.localized;

import java.util.Locale;

/**
 * The localized fields of learning objects and language bundles, with the longest text each
 * column holds.
 */
public enum LanguageField implements LocalizedField {
  TITLE(false, 255),
  DESCRIPTION(false, 4000),
  DURATION_COMMENTS(false, 255),
  SUPPORT_CONTACT(false, 255),
  AUDIENCES(true, 255),
  OBJECTIVES(true, 1000),
  SESSION_TITLE(true, 255),
  SESSION_DESCRIPTION(true, 4000),
  LANGUAGE(false, 35),
  BASIC_INFO(false, 4000),
  CONTACT_INFO(false, 1000),
  EXTRA_INFO(false, 4000),
  LOCALIZED_NAME(false, 255),
  ITEM(true, 255),
  OPTION(true, 255),
  LOCATION(false, 255);

  /** The fields of a learning object descriptor. */
  private static final LanguageField[] LEARNING_OBJECT_FIELDS = { TITLE, DESCRIPTION, DURATION_COMMENTS,
      SUPPORT_CONTACT, AUDIENCES, OBJECTIVES, SESSION_TITLE, SESSION_DESCRIPTION, CONTACT_INFO, LOCATION };

  private final boolean multiValued;
  private final int maxLength;

  LanguageField(boolean multiValued, int maxLength) {
    this.multiValued = multiValued;
    this.maxLength = maxLength;
  }

  /**
   * Boxed from an int, so it is never null.
   */
  public Integer getMaxLength() {
    return maxLength;
  }

  /** The name of the column that stores the field. */
  public String column() {
    // Locale.ROOT keeps the lowercasing independent of the default locale. For example,
    // SESSION_TITLE gives "session_title".
    return name().toLowerCase(Locale.ROOT);
  }

  @Override
  public String getKey() {
    return column();
  }

  @Override
  public boolean isMultiValued() {
    return multiValued;
  }

  @Override
  public boolean isEmbedded() {
    return false;
  }

  public static LanguageField[] fields() {
    // Returns a copy so callers cannot change the shared array. LANGUAGE, BASIC_INFO, EXTRA_INFO,
    // LOCALIZED_NAME, ITEM and OPTION are not in it.
    return LEARNING_OBJECT_FIELDS.clone();
  }

  public static LanguageField[] all() {
    // values() gives a new array of every field, in declaration order.
    return values();
  }
}
