package com.lorlator.appl.course.enrollment;

/** The marker of the EnrollmentContext constructor that takes one. */
final class VIEWER {
	/**
	 * Private and never called here, so no instance exists.
	 */
	private VIEWER() {
	}
}
