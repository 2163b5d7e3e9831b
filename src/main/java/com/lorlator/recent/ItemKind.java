package com.lorlator.recent;

import com.lorlator.view.PageContext;

/** The kinds of learning item; the name is the code stored for a kind. */
public enum ItemKind {
  COURSE,
  GROUP,
  MANUAL;

  private static final PageContext[] FLAGS = new PageContext[0];

  /** The kind of the stored code (any case), or null when the code is blank or unknown. */
  public static ItemKind fromCode(String code) {
    if (code != null) {
      for (ItemKind kind : values()) {
        if (kind.name().equalsIgnoreCase(code.trim())) {
          return kind;
        }
      }
    }
    return null;
  }

  public static PageContext[] flags() {
    return FLAGS;
  }
}
