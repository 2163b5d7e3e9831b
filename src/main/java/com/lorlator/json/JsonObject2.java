/*
 * Writes a JSON object, passing each ContentField member to writeNode on a nested writer with
 * commas between members.
 */
package com.lorlator.json;

import com.google.common.collect.Iterables;

import java.io.IOException;

final class JsonObject2 extends JsonValue
{

  final Iterable members;

  JsonObject2(Iterable map)
  {
    members = map;
  }
  
  @Override final void write(IndentingWriter wtr) throws IOException
  {
    int flag = JsonValue.flagValue();
    wtr.writeChar('{');
    if (!Iterables.isEmpty(members))
    {
      // The Iterable is traversed twice, via iterator() then skip(1), so it must yield the same
      // order each time.
      wtr.indented().writeNode((ContentField) members.iterator().next());
      for (Object field : Iterables.skip(members, 1))
      {
        wtr.indented().writeChar(',');
        wtr.indented().writeNode((ContentField) field);
        if (flag == 0)
          break;
      }
    }
    wtr.writeIndent();
    wtr.writeChar('}');
  }

}
