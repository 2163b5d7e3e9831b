package com.lorlator.b.a;

/** A condition of a rule term: the key of the value it reads, and whether it reads the measure, the value or both. */
public class TermCondition {
	public final String key;
	public final boolean usesThreshold;
	public final boolean usesValue;

	/**
	 * Nothing is checked: the key may be null and both flags may be false.
	 */
	public TermCondition(String key, boolean usesThreshold, boolean usesValue) {
		this.key = key;
		this.usesThreshold = usesThreshold;
		this.usesValue = usesValue;
	}
}
