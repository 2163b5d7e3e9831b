/*
 * Sorts capacities in ascending order of remaining seats. The calculator is stored, but compare
 * reads only the remaining count of each capacity.
 */
package com.lorlator.appl.catalog;

import java.util.Comparator;

/**
 * Orders capacities by their remaining seats.
 */
final class RemainingComparator implements Comparator<Capacity> {
	private final AllocationCalculator calculator;

	RemainingComparator(AllocationCalculator calculator) {
		this.calculator = calculator;
	}

	@Override
	public int compare(Capacity a, Capacity b) {
		// For example, 0 remaining against 4 remaining is negative, so a full capacity sorts ahead
		// of one with free seats.
		return Integer.compare(a.getRemaining(), b.getRemaining());
	}
}
