package com.lorlator.appl.course;

import lombok.Getter;
import lombok.Setter;

/**
 * How a course list is built and sorted, and the grading mode of its courses.
 */
@Getter
@Setter
public class CourseSettings {
	private boolean addActiveParents;
	private boolean sortWithinCategories;
	private String mode;
	/** The course the settings are of; null for the settings of a course list. */
	@Getter(lombok.AccessLevel.NONE)
	@Setter(lombok.AccessLevel.NONE)
	private final transient com.lorlator.appl.Course course;

	/**
	 * The settings of a course list: with no course, getOptions returns null.
	 */
	public CourseSettings() {
		this(null);
	}

	public CourseSettings(com.lorlator.appl.Course course) {
		this.course = course;
	}

	/** The knowledge center options of the course (see {@link com.lorlator.appl.Course#getDelivery()}). */
	public com.lorlator.appl.Course.KnowledgeSettings getOptions() {
		return course == null ? null : course.getDelivery();
	}
}
