/*
 * Guava function mapping a capacity to its waiver flag, boxed as Boolean; the stored calculator is
 * not read.
 */
package com.lorlator.appl.catalog;

import com.google.common.base.Function;

/**
 * Whether the waiver of a capacity holds.
 */
final class WaiverFunction implements Function<Capacity, Boolean> {
	private final AllocationCalculator calculator;

	WaiverFunction(AllocationCalculator calculator) {
		this.calculator = calculator;
	}

	@Override
	public Boolean apply(Capacity capacity) {
		return capacity.isWaiver();
	}
}
