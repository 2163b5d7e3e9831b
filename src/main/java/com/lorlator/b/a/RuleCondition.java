package com.lorlator.b.a;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A condition of a sequencing rule: its kind, the objective it reads (null for the primary one), the measure threshold and whether it is negated. */
@Getter
@AllArgsConstructor
public class RuleCondition {
	/**
	 * Gson stores fields by their names; renaming one changes stored text.
	 */
	private final ConditionKind type;
	private final String objectiveId;
	private final BigDecimal measureThreshold;
	private final ConditionOperator operator;
}
