package com.lorlator.json;

import com.lorlator.net.Response2;

import java.io.IOException;
import java.io.Writer;

/** A JSON value as indented application/json text. */
final class JsonPrettyView extends Response2 {
  private final JsonValue value;

  JsonPrettyView(JsonValue value) {
    this.value = value;
  }

  @Override
  public String getContentType() {
    return "application/json; charset=UTF-8";
  }

  @Override
  public void write(Writer out) throws IOException {
    out.write(value.toJson(Indentation.PRETTY));
  }
}
