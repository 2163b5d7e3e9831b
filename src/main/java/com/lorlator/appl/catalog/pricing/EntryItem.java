package com.lorlator.appl.catalog.pricing;

/**
 * A price tier of a catalog entry: the number of learners and the cost for them.
 */
public class EntryItem {
	private final int learnerCount;
	private final double cost;

	/**
	 * The cost is a double, so sums of costs can carry binary rounding errors.
	 */
	public EntryItem(int learnerCount, double cost) {
		this.learnerCount = learnerCount;
		this.cost = cost;
	}

	public int getLearnerCount() {
		return learnerCount;
	}

	public double getCost() {
		return cost;
	}
}
