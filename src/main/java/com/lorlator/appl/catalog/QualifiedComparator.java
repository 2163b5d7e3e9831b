/*
 * Sorts capacities in ascending order of qualified seats. The calculator given to the constructor
 * is stored, but compare reads only the two capacities.
 */
package com.lorlator.appl.catalog;

import java.util.Comparator;

/**
 * Orders capacities by their qualified seats.
 */
final class QualifiedComparator implements Comparator<Capacity> {
	private final AllocationCalculator calculator;

	QualifiedComparator(AllocationCalculator calculator) {
		this.calculator = calculator;
	}

	@Override
	public int compare(Capacity a, Capacity b) {
		// Integer.compare returns the sign without subtracting, so extreme seat counts cannot
		// overflow; for example, 3 against 5 gives a negative result and the capacity with 3 comes
		// first.
		return Integer.compare(a.getQualified(), b.getQualified());
	}
}
