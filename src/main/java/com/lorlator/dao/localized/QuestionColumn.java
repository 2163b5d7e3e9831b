package com.lorlator.dao.localized;

import com.google.common.collect.ListMultimap;
import com.lorlator.appl.language.keys.LocaleKey;
import com.lorlator.appl.language.keys.PrefixedLocaleKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fields of a question: the localized texts, which a locale map holds under their key or, for
 * prefixed fields, under their prefix and the item key; and the plain columns of the question
 * type tables.
 */
public enum QuestionColumn implements LocalizedField {
  TITLE(Kind.TEXT),
  QUESTION(Kind.TEXT),
  HINT(Kind.TEXT),
  FEEDBACK(Kind.TEXT),
  CONTENT(Kind.EMBEDDED),
  EXTRA(Kind.TEXT),
  OPTION(Kind.TEXT),
  CHOICES(Kind.PREFIXED),
  OPTION_VALUE(Kind.PREFIXED),
  PREFIXED_TEXT(Kind.PREFIXED),
  BASICS_1(Kind.COLUMN),
  BASICS_2(Kind.COLUMN),
  BASICS_3(Kind.COLUMN),
  BASICS_4(Kind.COLUMN),
  CHOICES_1(Kind.COLUMN),
  CHOICES_2(Kind.COLUMN),
  CHOICES_3(Kind.COLUMN),
  CHOICES_4(Kind.COLUMN),
  DETAILS_1(Kind.COLUMN),
  DETAILS_2(Kind.COLUMN),
  DETAILS_3(Kind.COLUMN),
  DETAILS_4(Kind.COLUMN),
  DETAILS_5(Kind.COLUMN),
  DETAILS_6(Kind.COLUMN),
  DETAILS_7(Kind.COLUMN),
  DETAILS_8(Kind.COLUMN),
  DETAILS_9(Kind.COLUMN),
  DETAILS_10(Kind.COLUMN),
  DETAILS_11(Kind.COLUMN),
  DETAILS_12(Kind.COLUMN),
  DETAILS_13(Kind.COLUMN),
  DETAILS_14(Kind.COLUMN),
  DETAILS_15(Kind.COLUMN),
  DETAILS_16(Kind.COLUMN),
  DETAILS_17(Kind.COLUMN),
  DETAILS_18(Kind.COLUMN),
  DETAILS_19(Kind.COLUMN),
  DETAILS_20(Kind.COLUMN),
  DETAILS_21(Kind.COLUMN),
  DETAILS_22(Kind.COLUMN),
  DETAILS_23(Kind.COLUMN),
  DETAILS_24(Kind.COLUMN),
  EXTRAS_1(Kind.COLUMN),
  EXTRAS_2(Kind.COLUMN),
  EXTRAS_3(Kind.COLUMN),
  EXTRAS_4(Kind.COLUMN),
  EXTRAS_5(Kind.COLUMN),
  EXTRAS_6(Kind.COLUMN),
  EXTRAS_7(Kind.COLUMN),
  EXTRAS_8(Kind.COLUMN),
  EXTRAS_9(Kind.COLUMN),
  EXTRAS_10(Kind.COLUMN),
  FLAGS_1(Kind.COLUMN),
  FLAGS_2(Kind.COLUMN),
  FLAGS_3(Kind.COLUMN),
  FLAGS_4(Kind.COLUMN),
  FLAGS_5(Kind.COLUMN),
  FLAGS_6(Kind.COLUMN),
  HEADER_1(Kind.COLUMN),
  HEADER_2(Kind.COLUMN),
  HEADER_3(Kind.COLUMN),
  HEADER_4(Kind.COLUMN),
  LINKS_1(Kind.COLUMN),
  LINKS_2(Kind.COLUMN),
  LINKS_3(Kind.COLUMN),
  LINKS_4(Kind.COLUMN),
  NOTES_1(Kind.COLUMN),
  NOTES_2(Kind.COLUMN),
  NOTES_3(Kind.COLUMN),
  NOTES_4(Kind.COLUMN),
  OPTIONS(Kind.COLUMN),
  SCORES_1(Kind.COLUMN),
  SCORES_2(Kind.COLUMN),
  SCORES_3(Kind.COLUMN),
  SCORES_4(Kind.COLUMN),
  SCORES_5(Kind.COLUMN),
  TAGS_1(Kind.COLUMN),
  TAGS_2(Kind.COLUMN),
  TAGS_3(Kind.COLUMN),
  TAGS_4(Kind.COLUMN);

  /** How a field is stored. */
  private enum Kind {
    /** A localized text under a fixed key. */
    TEXT,
    /** A localized text embedded in the question content. */
    EMBEDDED,
    /** Localized texts, one per item, under a prefix and the item key. */
    PREFIXED,
    /** A column of a question type table, not localized. */
    COLUMN
  }

  private final Kind kind;
  private final LocaleKey languageKey;

  QuestionColumn(Kind kind) {
    this.kind = kind;
    // Locale.ROOT makes the key independent of the default locale. For example, OPTION_VALUE gives
    // "option_value".
    String key = name().toLowerCase(Locale.ROOT);
    // Plain columns get no locale key and prefixed fields get a PrefixedLocaleKey. Every key's
    // prefix is the name plus an underscore, e.g. "option_value_".
    this.languageKey = kind == Kind.COLUMN ? null
        : kind == Kind.PREFIXED ? new PrefixedLocaleKey(key, key + '_') : new LocaleKey(key, key + '_');
  }

  /** The name of the field, which is also its key in value maps. */
  public String getName() {
    return name().toLowerCase(Locale.ROOT);
  }

  /** The column that stores the field. */
  public String getSqlName() {
    // The column name, the value map key and the locale key are all the lowercase constant name.
    // Renaming a constant therefore changes all three.
    return getName();
  }

  /** The key of the field in locale maps; null for a column that is not localized. */
  public LocaleKey getLanguageKey() {
    return languageKey;
  }

  public boolean isPrefixed() {
    return kind == Kind.PREFIXED;
  }

  @Override
  public String getKey() {
    return getName();
  }

  @Override
  public boolean isMultiValued() {
    // Only prefixed fields hold one value per item. CONTENT is embedded but still single-valued.
    return kind == Kind.PREFIXED;
  }

  @Override
  public boolean isEmbedded() {
    return kind == Kind.EMBEDDED;
  }

  public static QuestionColumn[] fields() {
    return values();
  }

  /** The localized fields by their key in JSON data. */
  public static Map<String, QuestionColumn> jsonFields() {
    // LinkedHashMap keeps declaration order. The map holds every TEXT, EMBEDDED and PREFIXED field
    // and no plain columns.
    Map<String, QuestionColumn> fields = new LinkedHashMap<>();
    for (QuestionColumn column : values()) {
      if (column.kind != Kind.COLUMN) {
        fields.put(column.getKey(), column);
      }
    }
    return fields;
  }

  /** The locale map keys of the fields with a fixed key. */
  public static List<String> fixedKeys() {
    List<String> keys = new ArrayList<>();
    for (QuestionColumn column : values()) {
      // CONTENT counts as a fixed key even though it is embedded in the question content.
      if (column.kind == Kind.TEXT || column.kind == Kind.EMBEDDED) {
        keys.add(column.getKey());
      }
    }
    return keys;
  }

  /** The locale map key prefixes of the prefixed fields, without the separating underscore. */
  public static List<String> prefixedKeys() {
    List<String> prefixes = new ArrayList<>();
    for (QuestionColumn column : values()) {
      if (column.kind == Kind.PREFIXED) {
        // Adds the key without the underscore: "choices", "option_value" and "prefixed_text".
        prefixes.add(column.getKey());
      }
    }
    return prefixes;
  }

  /** The keys that must not appear in a locale map: those of the plain columns. */
  public static List<String> excludedKeys() {
    List<String> keys = new ArrayList<>();
    for (QuestionColumn column : values()) {
      // Covers every COLUMN constant, from "basics_1" through "tags_4".
      if (column.kind == Kind.COLUMN) {
        keys.add(column.getKey());
      }
    }
    return keys;
  }

  /** The values of the field in a value map keyed by field name. */
  public static List<String> valuesFor(ListMultimap<String, String> valueMap, QuestionColumn column) {
    // Guava's ListMultimap.get returns an empty list for a missing key, never null.
    return valueMap.get(column.getName());
  }
}
