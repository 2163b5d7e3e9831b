package com.lorlator.b.a;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * A sequencing rule: when its conditions hold (all or any of them), its action applies. The action
 * is a {@link RuleAction} for pre-condition rules and a {@link NavigationAction} for exit and
 * post-condition rules.
 */
@Getter
public class SequencingRule {
	private final List<RuleCondition> conditions = new ArrayList<>();
	private final ConditionCombination conditionCombination;
	/**
	 * Exactly one of the two actions is set, depending on the constructor used; only getAction
	 * exposes them.
	 */
	@Getter(lombok.AccessLevel.NONE)
	private final RuleAction ruleAction;
	@Getter(lombok.AccessLevel.NONE)
	private final NavigationAction navigationAction;

	public SequencingRule(ConditionCombination conditionCombination, RuleAction action) {
		this.conditionCombination = conditionCombination;
		this.ruleAction = action;
		this.navigationAction = null;
	}

	public SequencingRule(ConditionCombination conditionCombination, NavigationAction action) {
		this.conditionCombination = conditionCombination;
		this.ruleAction = null;
		this.navigationAction = action;
	}

	/**
	 * Callers cast by phase: a RuleAction for PRE, a NavigationAction otherwise. Null only when
	 * null was given.
	 */
	public Enum<?> getAction() {
		return ruleAction != null ? ruleAction : navigationAction;
	}
}
