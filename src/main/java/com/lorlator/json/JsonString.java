package com.lorlator.json;

import java.io.IOException;

/** A JSON string. */
final class JsonString extends JsonValue {
  private final CharSequence text;

  JsonString(CharSequence text) {
    this.text = text;
  }

  @Override
  void write(IndentingWriter wtr) throws IOException {
    StringBuilder sb = new StringBuilder(text.length() + 2).append('"');
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '"':
          sb.append("\\\"");
          break;
        case '\\':
          sb.append("\\\\");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        case '\t':
          sb.append("\\t");
          break;
        case '\b':
          sb.append("\\b");
          break;
        case '\f':
          sb.append("\\f");
          break;
        default:
          if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<') {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    wtr.writeText(sb.append('"'));
  }
}
