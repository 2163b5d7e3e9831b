package com.lorlator.appl.course;

/**
 * Outcome of an enrolment request.
 */
public enum ActionResult {
	/**
	 * The first four are outcomes of an enrolment; OK, FAIL and LOCK are outcomes of recording a
	 * certification.
	 */
	SUCCESSFUL,
	PENDING_APPROVAL_NO_APPRAISER,
	VALIDATION_OK_SO_FAR,
	FAILED,
	/** A certification was recorded. */
	OK,
	/** A certification could not be recorded. */
	FAIL,
	/** A certification was not recorded: the learner's enrolment in the course is still open. */
	LOCK
}
