package com.lorlator.appl.course;

/**
 * The completion status of an item of a course.
 */
public enum ItemStatus {
	NOT_ATTEMPTED,
	INCOMPLETE,
	COMPLETE;

	/**
	 * Only COMPLETE counts; INCOMPLETE does not.
	 */
	public boolean isComplete() {
		return this == COMPLETE;
	}
}
