/*
 * As a Guava Function, maps each string to a JSON string value, and a null string to JSON null.
 */
package com.lorlator.moduleeditor;

import com.google.common.base.Function;
import com.lorlator.json.JsonValue;

/** Maps the editor's values to JSON strings. */
public class JsonValueMapper implements Function<String, JsonValue> {

  public JsonValueMapper(ModuleEditorPage page) {
  }

  @Override
  public JsonValue apply(String value) {
    return value == null ? JsonValue.NULL : JsonValue.ofString(value);
  }
}
