package com.lorlator.json;

/** How JSON text is laid out: compact, or each value on a line indented by a unit per level. */
public final class Indentation {
  public static final Indentation COMPACT = new Indentation("");
  public static final Indentation PRETTY = new Indentation("  ");

  private final String unit;

  private Indentation(String unit) {
    this.unit = unit;
  }

  /** Indentation by the unit per level; no unit gives compact text. */
  public static Indentation of(String unit) {
    return unit == null || unit.isEmpty() ? COMPACT : new Indentation(unit);
  }

  /** What goes before a value at the depth. */
  String spaces(int depth) {
    if (unit.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder("\n");
    for (int i = 0; i < depth; i++) {
      sb.append(unit);
    }
    return sb.toString();
  }

  /** What goes between a member name and its value. */
  String next() {
    return unit.isEmpty() ? ":" : ": ";
  }
}
