package com.lorlator.recent;

import com.lorlator.view.PageContext;

/** The kinds of learning item; the name is the code stored for a kind. */
public enum ItemKind {
  COURSE,
  GROUP,
  MANUAL;

  /**
   * One shared empty array, returned by every call of flags().
   */
  private static final PageContext[] FLAGS = new PageContext[0];

  /** The kind of the stored code (any case), or null when there is no code; a code of no kind is bad data. */
  public static ItemKind fromCode(String code) throws java.sql.SQLException {
    // A null or blank code gives null rather than an error.
    if (code != null && !code.trim().isEmpty()) {
      for (ItemKind kind : values()) {
        // The code is trimmed and compared ignoring case, so " course " gives COURSE.
        if (kind.name().equalsIgnoreCase(code.trim())) {
          return kind;
        }
      }
      // A code that names no kind is treated as bad stored data.
      throw new java.sql.SQLException("Unknown item kind: " + code);
    }
    return null;
  }

  public static PageContext[] flags() {
    return FLAGS;
  }
}
