package com.lorlator.appl.course;

/**
 * An offering of a course to a learner: the course entry and the session entry it is taken in.
 */
public class CourseOffering {
	private final String code;
	private final int sequence;
	private final CourseEnrollment course;
	private final CourseEnrollment session;

	/**
	 * The entries are stored as given; none of them is checked for null.
	 */
	public CourseOffering(String code, int sequence, CourseEnrollment course, CourseEnrollment session) {
		this.code = code;
		this.sequence = sequence;
		this.course = course;
		this.session = session;
	}

	public String getCode() {
		return code;
	}

	/** Position of the offering in the listing. */
	public int getSequence() {
		return sequence;
	}

	public CourseEnrollment getCourse() {
		return course;
	}

	public CourseEnrollment getSession() {
		return session;
	}
}
