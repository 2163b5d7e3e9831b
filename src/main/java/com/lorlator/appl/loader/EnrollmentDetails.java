/*
 * Holds the module row of an enrollment along with instructor and enrollment lists that callers
 * fill in through the getters.
 */
package com.lorlator.appl.loader;

import com.lorlator.appl.catalog.ObjectiveRow;

import java.util.ArrayList;
import java.util.List;

public class EnrollmentDetails {

	private ObjectiveRow module;
	/**
	 * Both lists start empty and the getters return these same list objects, so adding to a
	 * returned list changes this object.
	 */
	private List<Object> instructors = new ArrayList<>();
	private List<Object> enrollments = new ArrayList<>();

	/**
	 * Leaves the module null until a caller has one.
	 */
	public EnrollmentDetails() {
	}

	/** Details whose module row is already loaded. */
	public EnrollmentDetails(ObjectiveRow module) {
		this.module = module;
	}

	public ObjectiveRow getModule() {
		return module;
	}

	public List<Object> getInstructors() {
		return instructors;
	}

	public List<Object> getEnrollments() {
		return enrollments;
	}
}
