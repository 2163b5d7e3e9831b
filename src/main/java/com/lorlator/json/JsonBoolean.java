package com.lorlator.json;

import java.io.IOException;

/** true or false. */
final class JsonBoolean extends JsonValue {
  private final boolean value;

  JsonBoolean(boolean value) {
    this.value = value;
  }

  @Override
  void write(IndentingWriter wtr) throws IOException {
    wtr.writeText(value ? "true" : "false");
  }
}
