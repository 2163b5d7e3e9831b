package com.lorlator.dao.localized;

/**
 * How a localized field appears in a locale map: a single-valued field under its name, a
 * multi-valued one under its prefix followed by the tag of each value.
 */
public final class FieldDescriptor {
  private final String name;
  private final String prefix;

  public FieldDescriptor(String name, String prefix) {
    this.name = name;
    this.prefix = prefix;
  }

  public String getName() {
    return name;
  }

  public String getPrefix() {
    return prefix;
  }

  /** The tag part of a prefixed key. */
  public String stripPrefix(String key) {
    // A key without the prefix is returned whole. With the prefix "item_", "item_a1" gives "a1"
    // and "name" stays "name".
    return key.startsWith(prefix) ? key.substring(prefix.length()) : key;
  }
}
