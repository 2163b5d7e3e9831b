package com.lorlator.appl.course.landing;

/**
 * Kind of a requirement a learner must meet before entering a course.
 */
public enum RequirementType {
	/**
	 * Prerequisites are the only kind of requirement.
	 */
	PREREQUISITE
}
