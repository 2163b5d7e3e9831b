/*
 * An immutable pair of course id and course title, set once in the constructor and read through
 * two getters.
 */
package com.lorlator.appl.course;

/**
 * The course whose expiry causes a re-enrolment.
 */
public class ExpiryInfo {
	private final String courseId;
	private final String courseTitle;

	public ExpiryInfo(String courseId, String courseTitle) {
		this.courseId = courseId;
		this.courseTitle = courseTitle;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}
}
