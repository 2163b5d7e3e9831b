package com.lorlator.appl.catalog;

import com.google.common.base.Predicate;
import com.lorlator.tx.instructor.CourseKey;

/**
 * Keeps the targets whose capacity the calculator has not cached yet.
 */
final class TargetFilter implements Predicate<CourseKey> {
	private final AllocationCalculator calculator;

	TargetFilter(AllocationCalculator calculator) {
		this.calculator = calculator;
	}

	@Override
	public boolean apply(CourseKey target) {
		// True keeps the target, so only targets not cached yet pass.
		return AllocationCalculator.isUncached(calculator, target);
	}
}
