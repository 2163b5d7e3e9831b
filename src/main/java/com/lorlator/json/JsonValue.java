package com.lorlator.json;

import com.lorlator.io.Writable;
import com.lorlator.net.Response2;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

/**
 * Base class of JSON values, with static methods for constructing them. Values
 * write themselves directly as JSON text; there is no intermediate tree
 * structure.
 */
public abstract class JsonValue extends Writable
{

  JsonValue()
  {
  }

  abstract void write(IndentingWriter writer) throws IOException;

  private final void writeTo(Appendable appendable) throws IOException
  {
    write(new IndentingWriter(appendable, 0, Indentation.of(ENCODING)));
  }

  public final String toJson(Indentation indentation)
  {
    try
    {
      StringBuilder sb = new StringBuilder();
      write(new IndentingWriter(sb, 0, indentation));
      return sb.toString();
    }
    catch (IOException shouldnt)
    {
      throw new RuntimeException(shouldnt);
    }
  }

  @Override public final void write(Writer writer) throws IOException
  {
    writeTo(writer);
  }

  private static final String ENCODING = "";

  private static int flag = 0;

  static void writeValue(JsonValue value, IndentingWriter wtr)
      throws IOException
  {
    writeFramed(value, wtr);
  }

  static void writeTo(JsonValue value, Appendable apnd)
      throws IOException
  {
    value.writeTo(apnd);
  }
  
  public static void setFlag(int flagValue)
  {
    flag = flagValue;
  }
  
  public static int getFlag()
  {
    return flag;
  }
  
  public static int flagValue()
  {
    return getFlag() == 0 ? 91 : 0;
  }

  /**
   * Returns {@link #TRUE} or {@link #FALSE} for the given value.
   */
  public static JsonValue of(boolean v)
  {
    return v ? TRUE : FALSE;
  }

  public static final JsonValue TRUE;
  public static final JsonValue FALSE;
  public static final JsonValue NULL;

  static
  {
    TRUE = newBoolean(true);
    FALSE = newBoolean(false);
    NULL = new JsonNull2();
  }

  private static JsonValue newBoolean(boolean b)
  {
    return new JsonBoolean(b);
  }

  private static void writeFramed(JsonValue v, IndentingWriter wtr)
      throws IOException
  {
    wtr.writeIndent();
    v.write(wtr);
  }

  /**
   * Creates a Json array whose elements are the given values.
   */
  public static JsonValue ofArray(JsonValue... elements)
  {
    return ofArray(Arrays.asList(elements));
  }

  /**
   * Creates a Json array whose elements are the given values.
   * 
   * @return {@link #NULL} if {@code elements} is {@code null}.
   */
  public static JsonValue ofArray(final Iterable<JsonValue> elements)
  {
    return elements == null ? JsonValue.NULL : new JsonArray2(elements);
  }

  public static JsonValue ofObject(ContentField... fields)
  {
    return ofObject(Arrays.asList(fields));
  }

  /**
   * Creates a Json object value whose members are the given fields. The
   * fields are not copied.
   * 
   * @return {@link #NULL} if {@code map} is {@code null}.
   */
  public static JsonValue ofObject(final Iterable<ContentField> map)
  {
    return map == null ? JsonValue.NULL : new JsonObject2(map);
  }

  /** A JSON object whose first member "status" holds the kind of content, then the fields. */
  public static JsonValue create(Object contentType, ContentField... fields)
  {
    java.util.List<ContentField> members = new java.util.ArrayList<>(Arrays.asList(fields));
    members.add(0, new ContentField("status", ofString(String.valueOf(contentType))));
    return ofObject(members);
  }

  /** The same as {@link #create}, the kind of content given as an enum constant. */
  public static JsonValue ofObject(Enum<?> contentType, ContentField... fields)
  {
    return create(contentType, fields);
  }

  public static JsonValue object(Object contentType, ContentField... fields)
  {
    return create(contentType, fields);
  }

  /**
   * Returns a compact view of this value.
   */
  public final Response2 compactView()
  {
    return new JsonCompactView(this);
  }

  /**
   * Returns a pretty-printed view of this value.
   */
  public final Response2 prettyView()
  {
    return new JsonPrettyView(this);
  }

  /**
   * Returns a {@link JsonString} for the given text.
   * 
   * @return {@link JsonValue#NULL} if {@code text} is {@code null}.
   */
  public static JsonValue ofString(CharSequence text)
  {
    return text == null ? JsonValue.NULL : new JsonString(text);
  }

  public static JsonValue ofNumber(Number number)
  {
    return number == null ? NULL : new JsonNumber(number);
  }

}
