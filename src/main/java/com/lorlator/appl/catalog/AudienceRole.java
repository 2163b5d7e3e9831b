package com.lorlator.appl.catalog;

/**
 * A role a course relation can be meant for.
 */
public enum AudienceRole {
	/**
	 * The only role a course relation can be meant for.
	 */
	LEARNER
}
