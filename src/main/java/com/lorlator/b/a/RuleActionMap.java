package com.lorlator.b.a;

/** The case of the rule condition evaluation for each condition kind, by ordinal. */
final class RuleActionMap {
	static final int[] indexes = new int[ConditionKind.values().length];

	static {
		int i = 0;
		for (ConditionKind kind : ConditionKind.values()) {
			// The pre-increment numbers the kinds from 1, so 0 means no case; the third kind gets
			// 3.
			indexes[kind.ordinal()] = ++i;
		}
	}

	private RuleActionMap() {
	}
}
