package com.lorlator.tx.transcript;

/**
 * Approval state of an external training record; its ordinal is posted by the approval page.
 */
public enum ApprovalStatus {
	/**
	 * Order matters: the ordinals are the posted values, e.g. APPROVED is 2.
	 */
	OPEN_FOR_EDITING,
	PENDING_APPROVAL,
	APPROVED,
	COMPLETED;

	/** Name of the request parameter the approval page posts the status under. */
	static final String TAG = "approvalStatus";

	/** The state of a new record. */
	public static ApprovalStatus getDefault() {
		return OPEN_FOR_EDITING;
	}

	public static String tag() {
		return TAG;
	}
}
