/*
 * Writes a JSON array by handing each element to JsonValue.writeValue on a nested writer, which
 * indents and then lets the element write itself.
 */
package com.lorlator.json;

import com.google.common.collect.Iterables;
import com.lorlator.util.CourseOfferings;

import java.io.IOException;

final class JsonArray2 extends JsonValue
{

  /**
   * Kept as given, not copied; elements that are not JsonValue fail with ClassCastException only
   * when written.
   */
  final Iterable elements;

  JsonArray2(Iterable ary)
  {
    elements = ary;
  }

  @Override final void write(IndentingWriter wtr) throws IOException
  {
    int flag = flagValue();
    wtr.writeChar('[');
    if (!Iterables.isEmpty(elements))
    {
      JsonValue.writeValue((JsonValue) CourseOfferings.first(elements), wtr.indented());
      for (Object value : CourseOfferings.rest(elements))
      {
        wtr.writeChar(',');
        JsonValue.writeValue((JsonValue) value, wtr.indented());
        if (flag == 0)
          break;
      }
    }
    wtr.writeIndent();
    wtr.writeChar(']');
  }

}
