package com.lorlator.custom.huthwaite;

/**
 * The custom code carried by a question pool name: the text in square brackets at its end
 * ("Negotiation [NEG-01]" carries "NEG-01"); empty when the name carries none.
 */
public final class PoolCode {
  private final String name;
  private final String value;

  private PoolCode(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public static PoolCode parse(String name) {
    String text = name == null ? "" : name.trim();
    int open = text.lastIndexOf('[');
    // The name must end with ']' and contain '['. The last '[' is used, so "A [x] [B]" gives name
    // "A [x]" and code "B", and "[X]" gives name "" and code "X".
    if (text.endsWith("]") && open >= 0) {
      return new PoolCode(text.substring(0, open).trim(), text.substring(open + 1, text.length() - 1).trim());
    }
    // A null name gives an empty name and code; a name without brackets is kept whole, trimmed.
    return new PoolCode(text, "");
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
