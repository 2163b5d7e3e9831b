package com.lorlator.appl.course;

import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.facility.Facility;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A course held in a classroom: its venue, instructors, capacity and the way it is delivered.
 */
@Getter
@Setter
public class ClassroomCourse extends Course {
	private Facility venue;
	private List<String> instructors = new ArrayList<>();
	private int capacity;
	private String deliveryMethod;
	private String languageName;

	/** The session of the given code, or null. */
	public CourseSession findSession(String code) {
		// A null code is not looked up.
		return code != null ? getSessions().get(code) : null;
	}
}
