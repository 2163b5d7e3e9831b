package com.lorlator.appl.rows;

public enum EntryKind {
  DOCUMENT;
  private String type;

  public String getType() {
    return type;
  }

  public static Object fromString(String arg0) {
    // LOGIC appl/rows/RowCollector.java:39: EntryKind kind = EntryKind.fromString(rs.getString(4));
  }
}
