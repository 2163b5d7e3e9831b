package com.lorlator.appl.course.enrollment;

/**
 * Thrown when an enrolment is blocked; the result code of the context says why.
 */
public class ConfigFlags extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries no message; the result code of the context gives the reason.
	 */
	public ConfigFlags() {
	}

	public ConfigFlags(String message) {
		super(message);
	}
}
