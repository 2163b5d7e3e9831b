package com.lorlator.b.a;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A rollup rule: the status it sets on the parent when enough children (all, any, none, at least a
 * count or a percentage) match its criteria (all or any of them).
 */
@Getter
@AllArgsConstructor
public class RuleBlock {
	private final RuleStatus action;
	private final CountRule childActivitySet;
	private final ChildMatch conditionCombination;
	/**
	 * Not a constructor argument: Lombok skips initialised final fields. The list starts empty and
	 * is filled through the getter.
	 */
	private final List<RuleCriterion> conditions = new ArrayList<>();
	private final int minimumCount;
	private final BigDecimal minimumPercent;
}
