package com.lorlator.appl.course;

/**
 * The result of a status change of an enrolment.
 */
public class StatusResult {
	private final boolean success;
	private final String message;

	/**
	 * The message is kept as given for either outcome, null included.
	 */
	public StatusResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
