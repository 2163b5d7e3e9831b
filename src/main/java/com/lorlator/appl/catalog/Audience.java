package com.lorlator.appl.catalog;

/** Whom the content of a feature is built for. */
public enum Audience {
	/**
	 * The only audience; content is built for learners.
	 */
	LEARNER
}
