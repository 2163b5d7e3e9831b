package com.lorlator.appl.questionpool;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The review states of a question, with the codes stored for them.
 */
public enum QuestionStatus2 {
  Q_ALL("ALL", false),
  Q_WORK_IN_PROGRESS("WIP", false),
  Q_UNDER_REVIEW("REV", false),
  Q_REVIEWED("RVD", false),
  Q_APPROVED("APR", true),
  Q_ACTIVE("ACT", true),
  Q_RETIRED("RET", false),
  Q_NO_DEFAULT("NOD", false);

  private final String code;
  private final boolean active;

  QuestionStatus2(String code, boolean active) {
    this.code = code;
    this.active = active;
  }

  public String getCode() {
    return code;
  }

  public String getValue() {
    return code;
  }

  /** Questions in an active state can be used in assessments. */
  public boolean isActive() {
    return active;
  }

  /** Retired questions are no longer used. */
  public boolean isInactive() {
    return this == Q_RETIRED;
  }

  public String getLabel(Locale locale) {
    try {
      return ResourceBundle.getBundle("messages", locale).getString("question.status." + name());
    } catch (MissingResourceException e) {
      return name();
    }
  }

  public static QuestionStatus2 fromCode(String code) {
    for (QuestionStatus2 s : values()) {
      if (s.code.equals(code)) {
        return s;
      }
    }
    throw new IllegalArgumentException("Unknown question status " + code);
  }
}
