package com.lorlator.b.a;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A criterion of a rollup rule, checked on each child: a condition kind, maybe negated. */
@Getter
@AllArgsConstructor
public class RuleCriterion {
	private final ConditionKind condition;
	/**
	 * Holds a Negation, not a ConditionOperator, despite the name.
	 */
	private final Negation operator;
}
