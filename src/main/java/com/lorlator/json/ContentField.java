package com.lorlator.json;

/** One member of a JSON object: its name and its value. */
public final class ContentField {
  /** The member name. */
  final String menuFeatures;
  /** The member value. */
  final JsonValue descendants;

  public ContentField(String name, JsonValue value) {
    this.menuFeatures = name;
    this.descendants = value == null ? JsonValue.NULL : value;
  }

  public static ContentField of(String name, JsonValue value) {
    return new ContentField(name, value);
  }

  public String getName() {
    return menuFeatures;
  }

  public JsonValue getValue() {
    return descendants;
  }
}
