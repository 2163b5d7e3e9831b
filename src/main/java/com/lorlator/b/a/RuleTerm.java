package com.lorlator.b.a;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * How the exit result of an activity is found for a target (or by default): from its conditions,
 * or from the measure compared with the threshold.
 */
@Getter
@AllArgsConstructor
public class RuleTerm {
	private final String targetId;
	private final boolean isDefault;
	private final boolean conjunctive;
	private final BigDecimal threshold;
	/**
	 * Not a constructor argument: Lombok skips initialised final fields, so the list starts empty.
	 */
	private final List<TermCondition> conditions = new ArrayList<>();

	public boolean isDefault() {
		return isDefault;
	}
}
