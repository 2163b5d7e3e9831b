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
    return new Setting<>(configuration, key, defaultValue, value -> Boolean.parseBoolean(value.trim()));
  }

  static Setting<String> text(final Configuration configuration, final String key, final String defaultValue) {
    return new Setting<>(configuration, key, defaultValue, value -> value);
  }

  public String getKey() {
    return key;
  }

  public T getValue() {
    final String value = configuration.getProperty(key);
    return value == null ? defaultValue : parser.apply(value);
  }

  /**
   * Whether the setting is switched on: true for a true flag or a non-empty text.
   */
  public boolean isEnabled() {
    final T value = getValue();
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    return value != null && !value.toString().trim().isEmpty();
  }
}
