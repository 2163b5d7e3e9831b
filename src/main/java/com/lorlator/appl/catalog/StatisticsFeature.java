/*
 * Statistics feature: reportable and secure, but without USER, so isAllowed is false.
 */
package com.lorlator.appl.catalog;

/**
 * The usage statistics.
 */
final class StatisticsFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	StatisticsFeature() {
		super("statistics", false, false, REPORTABLE | SECURE);
	}
}
