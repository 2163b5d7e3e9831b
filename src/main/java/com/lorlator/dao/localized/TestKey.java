package com.lorlator.dao.localized;

import com.lorlator.appl.language.keys.PrefixedLocaleKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The localized fields of a test: title, description, support contact and session note under a
 * fixed key; option texts and feedback per option under a prefix and the option key.
 */
public enum TestKey implements LocalizedField {
  TITLE(false),
  DESCRIPTION(false),
  SUPPORT_CONTACT(false),
  SESSION_NOTE(false),
  OPTION_TEXT(true),
  OPTION_FEEDBACK(true);

  private final boolean prefixed;
  private final PrefixedLocaleKey languageKey;

  TestKey(boolean prefixed) {
    this.prefixed = prefixed;
    String key = name().toLowerCase(Locale.ROOT);
    // Every field gets a PrefixedLocaleKey, the fixed ones too, with the name plus underscore as
    // prefix, e.g. "option_text_".
    this.languageKey = new PrefixedLocaleKey(key, key + '_');
  }

  public PrefixedLocaleKey getLanguageKey() {
    return languageKey;
  }

  @Override
  public String getKey() {
    // The same lowercase name the locale key uses, computed with Locale.ROOT.
    return name().toLowerCase(Locale.ROOT);
  }

  @Override
  public boolean isMultiValued() {
    return prefixed;
  }

  @Override
  public boolean isEmbedded() {
    return false;
  }

  public static TestKey[] fields() {
    // values() returns a new array on each call, in declaration order.
    return values();
  }

  /** The locale map keys of the fields with a fixed key. */
  public static List<String> fixedKeys() {
    List<String> keys = new ArrayList<>();
    for (TestKey key : values()) {
      // Gives "title", "description", "support_contact" and "session_note", in declaration order.
      if (!key.prefixed) {
        keys.add(key.getKey());
      }
    }
    return keys;
  }

  /** The locale map key prefixes of the per-option fields, without the separating underscore. */
  public static List<String> prefixedKeys() {
    List<String> prefixes = new ArrayList<>();
    for (TestKey key : values()) {
      if (key.prefixed) {
        // Adds the key without the underscore: "option_text" and "option_feedback".
        prefixes.add(key.getKey());
      }
    }
    return prefixes;
  }
}
