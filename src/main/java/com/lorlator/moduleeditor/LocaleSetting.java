package com.lorlator.moduleeditor;

import java.util.Locale;

/** The locale settings of texts, by their stored ids. */
public enum LocaleSetting {
  DEFAULT(0, Locale.ENGLISH);

  private final int id;
  private final Locale locale;

  LocaleSetting(int id, Locale locale) {
    this.id = id;
    this.locale = locale;
  }

  public int getId() {
    return id;
  }

  public Locale getLocale() {
    return locale;
  }

  /** The setting of the id; the default one for an unknown id. */
  public static LocaleSetting fromId(int id) {
    // The first setting with the id wins, so ids should stay unique.
    for (final LocaleSetting setting : values()) {
      if (setting.id == id) {
        return setting;
      }
    }
    // An unknown id gives the default rather than failing, e.g. fromId(7) gives DEFAULT (English).
    return DEFAULT;
  }
}
