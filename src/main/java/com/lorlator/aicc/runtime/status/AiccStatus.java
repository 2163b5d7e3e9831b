package com.lorlator.aicc.runtime.status;

/** The lesson status of an attempt at a courseware unit. */
public enum AiccStatus {
  PASSED,
  COMPLETED,
  FAILED,
  INCOMPLETE,
  BROWSED,
  NOT_ATTEMPTED;

  /** The lesson status as the AICC data model writes it ("passed", ..., "not attempted"). */
  public String getValue() {
    return name().toLowerCase(java.util.Locale.ROOT).replace('_', ' ');
  }
}
