/*
 * Defines the "learning" feature flagged USER, DASHBOARD, REPORTABLE, SELECTABLE and SECURE.
 */
package com.lorlator.appl.catalog;

/**
 * The learner's courses.
 */
final class LearningFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	LearningFeature() {
		super("learning", false, false, USER | DASHBOARD | REPORTABLE | SELECTABLE | SECURE);
	}
}
