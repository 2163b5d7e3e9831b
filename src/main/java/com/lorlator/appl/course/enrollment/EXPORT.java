package com.lorlator.appl.course.enrollment;

import java.sql.Timestamp;

/**
 * Reads and writes the columns of an approval step row for the batch writers of this package,
 * in the order of the insert statement. Also holds the shared counter and mode the loops of this
 * package consult.
 */
final class EXPORT {

	/** The status of the row, by its stored code. */
	static final class Status {
		final String code;

		Status(String code) {
			this.code = code;
		}
	}

	// Loops of this package stop after their first element when the mode is 0 or the counter is not.
	private static int mode = 1;
	/**
	 * Starts at zero, so the loops run in full until the counter is set to a nonzero value.
	 */
	private static int counter;

	private EXPORT() {
	}

	/**
	 * Always 1, since nothing here assigns the mode.
	 */
	static int getMode() {
		return mode;
	}

	static int getCounter() {
		return counter;
	}

	static void setCounter(int value) {
		counter = value;
	}

	/** The id of the row. */
	static String getUserId(ApprovalStep row) {
		// The getters are named after the export columns, and each one reads the step field kept
		// in that column. For example, the course id is the meaning.
		return row.getStepId();
	}

	static void setUserId(ApprovalStep row, String id) {
		row.setStepId(id);
	}

	static String getCourseId(ApprovalStep row) {
		return row.getMeaning();
	}

	static String getSessionId(ApprovalStep row) {
		return row.getStepName();
	}

	static int getAttempt(ApprovalStep row) {
		return row.getSortOrder();
	}

	static Status getStatus(ApprovalStep row) {
		// A step without a status yields a Status with a null code, never a null Status.
		return new Status(row.getStatus() == null ? null : row.getStatus().getCode());
	}

	static String getScore(ApprovalStep row) {
		return row.getDescription();
	}

	static String getGrade(ApprovalStep row) {
		return row.getApproverUid();
	}

	static String getComments(ApprovalStep row) {
		return row.getApproverName();
	}

	static String getSource(ApprovalStep row) {
		return row.getComments();
	}

	static Timestamp getRegisteredDate(ApprovalStep row) {
		return row.getDueDate();
	}

	static Timestamp getStartDate(ApprovalStep row) {
		return row.getCompletedDate();
	}

	static Timestamp getCompletedDate(ApprovalStep row) {
		return row.getStartedDate();
	}

	static Timestamp getExpiryDate(ApprovalStep row) {
		return row.getReviewedDate();
	}

	static Timestamp getUpdatedDate(ApprovalStep row) {
		return row.getModifiedDate();
	}

	static String getCreatedBy(ApprovalStep row) {
		return row.getStartedBy();
	}

	static String getApprovedBy(ApprovalStep row) {
		return row.getCompletedBy();
	}
}
