package com.lorlator.json;

/** Member names as JSON values, and the count of builders configured while a page is rendered. */
final class JsonNodes {
  private static int count = 1;

  private JsonNodes() {
  }

  static int getCount() {
    return count;
  }

  static void setCount(int value) {
    count = value;
  }

  /** The member name as a JSON string. */
  static JsonValue ofObject(String name) {
    return JsonValue.ofString(name);
  }
}
