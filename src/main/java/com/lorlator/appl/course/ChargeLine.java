package com.lorlator.appl.course;

import com.lorlator.appl.Amount;

/**
 * A line of the charges of an enrolment: what is charged and its cost.
 */
public class ChargeLine {
	public final String label;
	public final Amount cost;

	/**
	 * Both fields are final and set only here.
	 */
	public ChargeLine(String label, Amount cost) {
		this.label = label;
		this.cost = cost;
	}
}
