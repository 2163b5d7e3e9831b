package com.lorlator.appl.course;

/**
 * Outcome of an enrolment request.
 */
public enum ActionResult {
  SUCCESSFUL,
  PENDING_APPROVAL_NO_APPRAISER,
  VALIDATION_OK_SO_FAR,
  FAILED
}
