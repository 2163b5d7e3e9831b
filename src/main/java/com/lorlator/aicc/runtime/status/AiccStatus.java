package com.lorlator.aicc.runtime.status;

/** The lesson status of an attempt at a courseware unit. */
public enum AiccStatus {
  PASSED,
  COMPLETED,
  FAILED,
  INCOMPLETE,
  BROWSED,
  NOT_ATTEMPTED
}
