package com.lorlator.context.user;

import com.lorlator.core.Configuration;

import java.util.function.Function;

/**
 * One setting of the application, read from the configuration each time it is asked for.
 *
 * @param <T> the type of its value
 */
public final class Setting<T> {

  private final Configuration configuration;
  private final String key;
  private final T defaultValue;
  private final Function<String, T> parser;

  Setting(final Configuration configuration, final String key, final T defaultValue, final Function<String, T> parser) {
    this.configuration = configuration;
    this.key = key;
    this.defaultValue = defaultValue;
    this.parser = parser;
  }

  static Setting<Boolean> flag(final Configuration configuration, final String key, final boolean defaultValue) {
    // Only "true" in any case, after trimming, reads as true. Any other text reads as false, not
    // as an error.
    return new Setting<>(configuration, key, defaultValue, value -> Boolean.parseBoolean(value.trim()));
  }

  static Setting<String> text(final Configuration configuration, final String key, final String defaultValue) {
    return new Setting<>(configuration, key, defaultValue, value -> value);
  }

  static Setting<Integer> number(final Configuration configuration, final String key, final int defaultValue) {
    // Surrounding spaces are trimmed, so " 12 " gives 12. Text that is not a whole number, such as
    // "12px", makes getValue throw NumberFormatException.
    return new Setting<>(configuration, key, defaultValue, value -> Integer.valueOf(value.trim()));
  }

  public String getKey() {
    return key;
  }

  public T getValue() {
    final String value = configuration.getProperty(key);
    // Nothing is cached: each call reads the configuration, so changes show at once. The default
    // is used only for an absent key; an empty value still goes to the parser.
    return value == null ? defaultValue : parser.apply(value);
  }

  public boolean isOn() {
    return isEnabled();
  }

  public boolean isSet() {
    return isEnabled();
  }

  public boolean getBoolean() {
    return isEnabled();
  }

  /** The value as a number; 0 when unset. */
  public int getInt() {
    final T value = getValue();
    if (value == null) {
      return 0;
    }
    // An Integer setting converts directly. A text setting is parsed and throws
    // NumberFormatException when it is not a number.
    return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
  }

  public Integer getInteger() {
    return getInt();
  }

  /** The text of the setting for a page (its value; empty when unset). */
  public String render(final Object pageContext) {
    final T value = getValue();
    return value == null ? "" : value.toString();
  }

  /**
   * Whether the setting is switched on: true for a true flag or a non-empty text.
   */
  public boolean isEnabled() {
    final T value = getValue();
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    // Blank text counts as off, so "  " gives false. A number setting with any value counts as on,
    // even 0.
    return value != null && !value.toString().trim().isEmpty();
  }
}
