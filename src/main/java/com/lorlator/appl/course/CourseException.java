package com.lorlator.appl.course;

/**
 * A failure while working on a course.
 */
public class CourseException extends Exception {
	private static final long serialVersionUID = 1L;

	public CourseException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is reported along with the
	 * message.
	 */
	public CourseException(String message, Throwable cause) {
		super(message, cause);
	}
}
