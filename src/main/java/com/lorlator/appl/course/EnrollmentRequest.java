package com.lorlator.appl.course;

import com.lorlator.appl.Course;
import com.lorlator.appl.user.User;

/**
 * A request to enrol a user in an offering of a course; its key is the key of the enrolment made.
 */
public class EnrollmentRequest {
	private final User user;
	private final Course course;
	private final String offeringKey;
	private final String name;
	private final String siteId;
	private final String userId;

	public EnrollmentRequest(User user, Course course, String offeringKey, String name, String siteId, String userId) {
		this.user = user;
		this.course = course;
		this.offeringKey = offeringKey;
		this.name = name;
		this.siteId = siteId;
		this.userId = userId;
	}

	/** The key of the enrolment: the course key followed by the offering key. */
	public String getKey() {
		// No separator is put between the two: course key "C1" and offering key "07" give "C107".
		// A null course throws.
		return course.getCourseKey() + offeringKey;
	}

	public User getUser() {
		return user;
	}

	public Course getCourse() {
		return course;
	}

	public String getOfferingKey() {
		return offeringKey;
	}

	public String getName() {
		return name;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getUserId() {
		return userId;
	}
}
