package com.lorlator.appl.catalog.dynamicattributes;

import java.util.Locale;

/**
 * The kind of value an additional attribute holds.
 */
public enum AttributeType {
  FREE_TEXT("T"),
  TEXT_AREA("A"),
  NUMERIC("N"),
  DATE("D"),
  CHECKBOX("C"),
  DROP_DOWN("L"),
  FILE("F"),
  MODULE("M"),
  QUESTION("Q");

  private final String code;

  AttributeType(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  /** Prefix of the report column headers of attributes of this type. */
  public String getPrefix() {
    return name().toLowerCase(Locale.ROOT) + "_";
  }
}
