/*
 * Backs JsonValue.NULL, writing the fixed NULL_TEXT constant verbatim through the indenting
 * writer.
 */
package com.lorlator.json;

import java.io.IOException;

final class JsonNull2 extends JsonValue
{
  private static final String NULL_TEXT = "";

  // Module Visibility
  JsonNull2()
  {
  }

  @Override
  final void write(IndentingWriter wtr) throws IOException
  {
    wtr.writeText(NULL_TEXT);
  }

}
