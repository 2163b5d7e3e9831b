package com.lorlator.b.a;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The sequencing definition of an activity: its control modes, rules, objectives, rollup rules and
 * rollup considerations. A new control has the defaults: enabled, choice and choice exit allowed, tracked, weight 1.
 */
@Getter
@Setter
public class SequencingControl implements Cloneable {
	private boolean enabled = true;
	private boolean choice = true;
	private boolean choiceExit = true;
	private boolean flow;
	private boolean tracked = true;
	private boolean completionTracked = true;
	private boolean passingBlocked;
	private boolean completionBlocked;
	private boolean passingInherited = true;
	private boolean completionInherited = true;
	private boolean currentAttemptObjectiveInfo = true;
	private int attemptLimit;
	private BigDecimal weight = BigDecimal.ONE;
	private CheckType positiveCheck = CheckType.ALWAYS;
	private CheckType negativeCheck = CheckType.ALWAYS;
	private CheckType positiveRollupCheck = CheckType.ALWAYS;
	private CheckType negativeRollupCheck = CheckType.ALWAYS;
	/**
	 * Phases with no list are absent from the stored text until getRules adds an empty one.
	 */
	private Map<RulePhase, List<SequencingRule>> rules = new EnumMap<>(RulePhase.class);
	private List<TraversalDirection> objectives = new ArrayList<>();
	private List<RuleTerm> ruleTerms = new ArrayList<>();
	private List<RuleBlock> ruleBlocks = new ArrayList<>();

	/** The rules of the phase, in order; empty when there are none. */
	public List<SequencingRule> getRules(RulePhase phase) {
		// Asking for a phase stores an empty list for it. Rules added to the returned list are
		// added to this control.
		return rules.computeIfAbsent(phase, p -> new ArrayList<>());
	}

	/** Whether objective information of the current attempt only is used. */
	public boolean useCurrentAttemptObjectiveInfo() {
		return currentAttemptObjectiveInfo;
	}

	/** A deep copy of the control. */
	@Override
	public SequencingControl clone() {
		// The copy is made by writing and reading JSON, so nothing is shared with this control. A
		// transient field would not be copied.
		return Tracker.GSON.fromJson(Tracker.GSON.toJson(this), SequencingControl.class);
	}
}
