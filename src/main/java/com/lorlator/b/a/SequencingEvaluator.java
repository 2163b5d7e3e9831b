/*
 * Decides whether a learner may enter an activity of a content organization, and rewrites
 * navigation requests from the rules attached to activities. evaluateSequencing works from the
 * top-level ancestor down, applying each level's pre-condition rules and then its attempt limit.
 * resolveNavigationRequest applies the exit rules of the current node's parent and then the
 * post-condition rules of the node that is current afterwards, and it may move the NavigationState
 * upward. Both rely on evaluateRuleConditions, which scores each condition as yes, no or unknown
 * through a Tracker and a SequencingEvaluator2 status reader. Several loops read Tracker.getFlag()
 * and stop after their first element when it returns null; decodeString supplies cached status
 * strings from a table built in the static initializer.
 */
package com.lorlator.b.a;

import com.lorlator.aicc.runtime.navigation.request.NavigationRequest;
import com.lorlator.aicc.runtime.navigation.request.NavigationState;
import com.lorlator.aicc.runtime.status.AiccStatus;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.content.Navigable;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Instances hold only the tracker, while the condition and retry helpers are static and take a
 * tracker as an argument.
 */
public class SequencingEvaluator
{

	/**
	 * Starting value of the combined result in evaluateRuleConditions, meaning that no condition
	 * has been combined yet; it is never returned as true.
	 */
	private static final char DASH_MARK = '-';


	private static final char YES_MARK = 'Y';


	private static final char NO_MARK = 'N';


	/**
	 * Result for a condition whose data could not settle it; it also serves as the starting value
	 * of each condition before its case runs.
	 */
	private static final char UNKNOWN_MARK = 'U';


	/**
	 * Supplies attempt counts and records skipped and retry marks; the same instance is handed to
	 * evaluateRuleConditions and retryAllLeaves.
	 */
	private final Tracker tracker;


	public SequencingEvaluator(Tracker tracker) { this.tracker = tracker; }


	/**
	 * Returns ALLOWED, NOT_ALLOWED, SKIPPED, HIDDEN_FROM_CHOICE or STOP_FORWARD_TRAVERSAL for
	 * nodeId. The ancestors are judged first, then a target on either path can short-cut to
	 * ALLOWED, then the first matching pre rule decides, and last the attempt limit is checked.
	 */
	public SequencingResult evaluateSequencing(ContentOrganization organization, String nodeId, String userId, NavigationMode mode, List<String> activityPath, List<String> alternatePath, boolean markSkipped, String contextId, String targetNodeId)
	{
		Navigable parentNode = organization.getDirectParentNode(nodeId);
		// Only whether this value is null matters below: when it is null, the pre-rule loop stops
		// after its first rule and the attempt-limit scope goes on to the path comparison.
		String flag = Tracker.getFlag();

		// the parent's pre-conditions are checked first, from the root down
		if (parentNode != organization) {
			SequencingResult parentResult = evaluateSequencing(organization, parentNode.getNodeId(), userId, mode, activityPath, alternatePath, markSkipped, contextId, targetNodeId);
			if ((parentResult == SequencingResult.NOT_ALLOWED) || (parentResult == SequencingResult.SKIPPED))
			{
				return parentResult;
			}
		}

		SequencingControl sequencing = organization.getNode(nodeId).getSequencing();

		if (targetNodeId != null) {
			// indexOf(targetNodeId) > 0 needs the target to be on the path but not first, and a
			// nodeId that is missing (-1) also passes. For example, with path [a, b, c] and target
			// c at 2, node b at 1 is ALLOWED without its pre rules or attempt limit being checked.
			// Because this comes after the recursion, an ancestor's denial still wins.
			if ((activityPath != null) && (!activityPath.isEmpty()) && (activityPath.indexOf(targetNodeId) > 0) && (activityPath.indexOf(nodeId) <= activityPath.indexOf(targetNodeId)))
			{
				return SequencingResult.ALLOWED;
			}
			if ((alternatePath != null) && (!alternatePath.isEmpty()) && (alternatePath.indexOf(targetNodeId) > 0) && (alternatePath.indexOf(nodeId) <= alternatePath.indexOf(targetNodeId)))
			{
				return SequencingResult.ALLOWED;
			}
		}

		// Unknown results count as false here, because unknownAsTrue is passed as false. The first
		// rule whose conditions hold decides the result, and a matching rule with any other action
		// just ends the loop.
		for (SequencingRule rule : sequencing.getRules(RulePhase.PRE)) {
			if (evaluateRuleConditions(this.tracker, rule.getConditions(), rule.getConditionCombination(), sequencing, nodeId, userId, organization, activityPath, false, alternatePath, contextId, targetNodeId, false))
			{
				if (RuleAction.SKIP == rule.getAction()) {
					// The skip marks go on every leaf under nodeId, not only on nodeId itself, and
					// only when the caller asks for them.
					if (markSkipped)
					{
						this.tracker.markSkipped(userId, organization.getAllLeafNodeIds(nodeId));
					}
					return SequencingResult.SKIPPED;
				}
				if (RuleAction.DISABLED == rule.getAction())
				{
					return SequencingResult.NOT_ALLOWED;
				}
				if (RuleAction.HIDDEN_FROM_CHOICE == rule.getAction())
				{
					// Hiding applies only to choice navigation; in any other mode the rule lets
					// the activity through.
					return mode == NavigationMode.CHOICE ? SequencingResult.HIDDEN_FROM_CHOICE : SequencingResult.ALLOWED;
				}
				if (RuleAction.STOP_FORWARD_TRAVERSAL == rule.getAction()) {
					return SequencingResult.STOP_FORWARD_TRAVERSAL;
				}
				break;
			}

			if (flag == null) {
				break;
			}
		}

		if (sequencing.getAttemptLimit() > 0)
		{
			// The limit applies when there is no target and either alternatePath is null or it
			// contains nodeId. When there is a target, it applies only when nodeId comes after the
			// target on either path.
			boolean limitApplies = false;
			scope:
			{
				if (targetNodeId == null)
				{
					if ((alternatePath != null) && (!alternatePath.contains(nodeId))) {
						break scope;
					}
					limitApplies = true;
					if (flag != null) {
						break scope;
					}
				}
				// For example, with activityPath [a, b, c], target a at 0 and node c at 2, 2 > 0
				// makes the limit apply; three recorded attempts against a limit of 3 then give
				// NOT_ALLOWED.
				if (((activityPath != null) && (activityPath.indexOf(nodeId) > activityPath.indexOf(targetNodeId))) || ((alternatePath != null) && (alternatePath.indexOf(nodeId) > alternatePath.indexOf(targetNodeId))))
				{
					limitApplies = true;
				}
			}

			// The attempt count is asked for with the node's leaf flag, so leaves and clusters may
			// be counted differently by the tracker.
			if (limitApplies && (this.tracker.getAttemptCount(userId, nodeId, organization.getNode(nodeId).isLeaf()) >= sequencing.getAttemptLimit())) {
				return SequencingResult.NOT_ALLOWED;
			}
		}

		return SequencingResult.ALLOWED;
	}


	/**
	 * Returns the request to carry out next, or null when navigation should end. The exit step
	 * runs first because it can move the state's current node, and applyPostConditions reads that
	 * node again afterwards.
	 */
	public String resolveNavigationRequest(String request, ContentOrganization organization, NavigationState state, String contextId)
	{
		boolean exitTriggered = hasExitRule(organization, state, contextId);

		return applyPostConditions(request, organization, state, exitTriggered, contextId);
	}


	// moves the state to the parent when one of its exit rules fires
	private boolean hasExitRule(ContentOrganization organization, NavigationState state, String contextId)
	{
		// A null current node makes the organization the rule owner; otherwise the rules come from
		// the current node's direct parent, and that parent's id is what the conditions are
		// evaluated against.
		String userId = state.getUserId();
		String flag = Tracker.getFlag();
		String currentNodeId = state.getCurrentNodeId();
		Navigable navigable = currentNodeId == null ? organization : organization.getDirectParentNode(currentNodeId);
		SequencingControl sequencing = navigable.getSequencing();
		List exitRules = sequencing.getRules(RulePhase.EXIT);
		if (!exitRules.isEmpty()) {
			// The active activities take the place of the activity path during condition
			// evaluation, and no alternate path or target is given.
			List activeActivities = organization.getActiveActivities(currentNodeId);
			Iterator iterator = exitRules.iterator();
			while (iterator.hasNext()) {
				SequencingRule rule = (SequencingRule)iterator.next();
				if (evaluateRuleConditions(this.tracker, rule.getConditions(), rule.getConditionCombination(), sequencing, navigable.getNodeId(), userId, organization, activeActivities, false, null, contextId, null, false))
				{
					state.setCurrentNodeId(navigable.getNodeId());
					return true;
				}
				// With a null flag only the first exit rule is tried; otherwise the first rule
				// whose conditions hold wins.
				if (flag == null) {
					break;
				}
			}
		}

		return false;
	}


	/**
	 * Returns the request unchanged unless a post rule on the current node matches, and in every
	 * case the loop ends at the first matching rule. EXIT_ALL gives null, and the other actions
	 * swap in a fixed request value or move the state.
	 */
	private String applyPostConditions(String request, ContentOrganization organization, NavigationState state, boolean exitTriggered, String contextId)
	{
		String flag = Tracker.getFlag();
		String currentNodeId = state.getCurrentNodeId();
		String userId = state.getUserId();
		// A null current node, for instance after an exit rule moved the state onto the
		// organization, makes the organization's own sequencing the rule source.
		SequencingControl sequencing = currentNodeId == null ? organization.getSequencing() : organization.getNode(currentNodeId).getSequencing();
		String result = request;

		List postRules = sequencing.getRules(RulePhase.POST);
		if (!postRules.isEmpty()) {
			List activeActivities = organization.getActiveActivities(currentNodeId);
			Iterator iterator = postRules.iterator();
			while (iterator.hasNext()) {
				SequencingRule rule = (SequencingRule)iterator.next();
				if (evaluateRuleConditions(this.tracker, rule.getConditions(), rule.getConditionCombination(), sequencing, currentNodeId, userId, organization, activeActivities, false, null, contextId, null, false))
				{
					if (NavigationAction.EXIT_ALL == rule.getAction())
					{
						// A null result is the value resolveNavigationRequest returns to mean that
						// no further request follows.
						result = null;
						break;
					}
					if (NavigationAction.PREVIOUS == rule.getAction())
					{
						result = NavigationRequest.PREVIOUS.getValue();
						// With the flag set, each action breaks out as soon as it has set its
						// result; with a null flag the later checks do not match this action, so
						// the break at the end of the block ends the loop instead.
						if (flag != null) {
							break;
						}
					}
					if (NavigationAction.CONTINUE == rule.getAction())
					{
						result = NavigationRequest.CONTINUE.getValue();
						if (flag != null) {
							break;
						}
					}
					if (NavigationAction.RETRY == rule.getAction())
					{
						result = NavigationRequest.RETRY.getValue();
						if (flag != null) {
							break;
						}
					}
					if (NavigationAction.RETRY_ALL == rule.getAction()) {
						// Every leaf reachable from a null root id is marked for retry before the
						// RETRY_ALL request is returned, so the retry marks exist before the
						// request is acted on.
						retryAllLeaves(this.tracker, null, state.getUserId(), organization);

						result = NavigationRequest.RETRY_ALL.getValue();
						if (flag != null) {
							break;
						}
					}
					if (NavigationAction.EXIT_PARENT == rule.getAction())
					{
						// Moves the state onto the parent and runs the whole resolution again
						// there as a next-sibling request, so the parent's own exit and post rules
						// also take part. The result is null when the parent has no node id.
						state.setCurrentNodeId(organization.getDirectParentNode(state.getCurrentNodeId()).getNodeId());

						return state.getCurrentNodeId() == null ? null : resolveNavigationRequest(NavigationRequest.NEXT_SIBLING.getValue(), organization, state, contextId);
					}
					break;
				}

				if (flag == null) {
					break;
				}
			}
		}

		// after an exit rule, previous/continue become sibling requests
		if (exitTriggered)
		{
			// With the flag set, the sibling form of previous is returned at once; otherwise the
			// continue check that follows cannot match the changed value unless the two request
			// values are the same.
			if (NavigationRequest.PREVIOUS.getValue().equals(result))
			{
				result = NavigationRequest.PREVIOUS_SIBLING.getValue();
				if (flag != null) {
					return result;
				}
			}
			if (NavigationRequest.CONTINUE.getValue().equals(result))
			{
				result = NavigationRequest.NEXT_SIBLING.getValue();
			}
		}

		return result;
	}


	// Evaluates each condition to yes, no or unknown and combines the results;
	// an unknown overall result counts as true only when unknownAsTrue is set.
	public static boolean evaluateRuleConditions(Tracker tracker, List<RuleCondition> conditions, ConditionCombination combination, SequencingControl sequencing, String nodeId, String userId, ContentOrganization organization, List<String> activityPath, boolean unknownAsTrue, List<String> alternatePath, String contextId, String targetNodeId, boolean evaluateChildren)
	{
		char overall = DASH_MARK;
		String flag = Tracker.getFlag();

		// A fresh status reader is built on each call and shared by every condition in the list.
		SequencingEvaluator2 statusReader = new SequencingEvaluator2(tracker, organization);

		for (RuleCondition condition : conditions)
		{
			char conditionResult = UNKNOWN_MARK;

			evaluation:
			switch (RuleActionMap.indexes[condition.getType().ordinal()])
			{
			case 1:
				conditionResult = YES_MARK;
				if (flag != null) {
					break evaluation;
				}
			case 2:
			{
				// Untracked activities count as resolved at once, so the case leaves the condition
				// at unknown. For a tracked activity, the objective matching the condition's
				// objective id (or the primary one when the condition has no id) is checked in
				// turn by its measure, then its objective status, then the success status.
				boolean resolved = !sequencing.isTracked();
				boolean satisfiedByMeasure = false;

				if (!resolved) {
					for (TraversalDirection objective : sequencing.getObjectives()) {
						if (((condition.getObjectiveId() != null) && (condition.getObjectiveId().equals(objective.getObjectiveId()))) || ((condition.getObjectiveId() == null) && (objective.isPrimary())))
						{
							satisfiedByMeasure = objective.isSatisfiedByMeasure();
							// When current-attempt objective information is not used and the node
							// is on the activity path, the measure check is skipped for this
							// objective.
							if ((!sequencing.useCurrentAttemptObjectiveInfo()) && (activityPath.contains(nodeId)) && (flag != null)) {
								break;
							}
							if (objective.getMinimumMeasure() != null)
							{
								BigDecimal measure = statusReader.getObjectiveMeasure(sequencing, nodeId, userId, true, condition.getObjectiveId(), true, false, contextId, evaluateChildren, false);
								if (measure != null) {
									// A measure at or above the objective's minimum scores yes and
									// a lower one scores no. For example, 0.8 against a minimum of
									// 0.6 gives compareTo 1, which is yes.
									if (measure.compareTo(objective.getMinimumMeasure()) >= 0) {
										conditionResult = YES_MARK;
										if (flag == null) {
											conditionResult = NO_MARK;
										}
									}
									else
									{
										conditionResult = NO_MARK;
									}
									resolved = true;
									if (flag != null)
									{
										break;
									}
								}
							}
						}
						if (flag == null) {
							break;
						}
					}
				}
				if ((!resolved) && (!satisfiedByMeasure)) {
					for (TraversalDirection objective : sequencing.getObjectives()) {
						if (((condition.getObjectiveId() != null) && (condition.getObjectiveId().equals(objective.getObjectiveId()))) || ((condition.getObjectiveId() == null) && (objective.isPrimary())))
						{
							String status = statusReader.getObjectiveStatus(sequencing, nodeId, userId, condition.getObjectiveId(), false, contextId, evaluateChildren);
							resolved = true;
							if (status != null) {
								// A status equal to this table string skips to the next matching
								// objective without scoring; the other two table strings score yes
								// and no. Any other status leaves the objective loop and keeps the
								// earlier score.
								if ((status.equals(decodeString(-23190, -23173))) && (flag != null))
								{
									continue;
								}
								if (status.equals(decodeString(-23191, -16149)))
								{
									conditionResult = YES_MARK;
									if (flag != null) {
										break;
									}
								}
								if (!status.equals(decodeString(-23189, 22742)))
								{
									break;
								}
								conditionResult = NO_MARK;
								if (flag != null) {
									break;
								}
							}
						}
						if (flag == null)
						{
							break;
						}
					}
				}
				if (resolved || satisfiedByMeasure) {
					break evaluation;
				}
				// This is reached only when neither the measure nor the objective status settled
				// the condition. The NOT operator is passed on to the reader, and a status of
				// completed, passed or the third listed table string scores yes.
				String status = statusReader.getSuccessStatus(nodeId, userId, condition.getOperator() == ConditionOperator.NOT, activityPath, true, contextId, targetNodeId, evaluateChildren, false);
				if (status != null) {
					if ((status.equals(decodeString(-23190, -23173))) && (flag != null))
					{
						// This continue belongs to the outer loop over conditions, so this
						// condition is left out of the combined result altogether.
						continue;
					}
					if ((status.equals(AiccStatus.COMPLETED.toString())) || (status.equals(AiccStatus.PASSED.toString())) || (status.equals(decodeString(-23192, 7367))))
					{
						conditionResult = YES_MARK;
						if (flag == null) {
							conditionResult = NO_MARK;
						}
					}
					else {
						conditionResult = NO_MARK;
					}
					boolean statusFound = true;
					if (flag != null) {
						break evaluation;
					}
				}
				if (flag != null)
				{
					break evaluation;
				}
			}
			case 3:
				conditionResult = NO_MARK;
				// With a target that nodeId does not come after on either path, the attempted
				// condition stays at no without the attempt count being read.
				if ((targetNodeId != null) && ((activityPath == null) || (activityPath.indexOf(nodeId) <= activityPath.indexOf(targetNodeId))) && ((alternatePath == null) || (alternatePath.indexOf(nodeId) <= alternatePath.indexOf(targetNodeId)))) {
					break evaluation;
				}
				conditionResult = tracker.getAttemptCount(userId, nodeId, organization.getNode(nodeId).isLeaf()) > 0 ? YES_MARK : NO_MARK;
				if (flag != null) {
					break evaluation;
				}
			case 4:
			{
				// Without a positive attempt limit, this condition stays unknown; when the limit
				// does not apply, the condition is no.
				if (sequencing.getAttemptLimit() <= 0) {
					break evaluation;
				}
				conditionResult = NO_MARK;
				boolean limitApplies = false;
				scope:
				{
					if (targetNodeId == null) {
						if ((alternatePath != null) && (!alternatePath.contains(nodeId))) {
							break scope;
						}
						limitApplies = true;
						if (flag != null) {
							break scope;
						}
					}
					if (((activityPath != null) && (activityPath.indexOf(nodeId) > activityPath.indexOf(targetNodeId))) || ((alternatePath != null) && (alternatePath.indexOf(nodeId) > alternatePath.indexOf(targetNodeId))))
					{
						limitApplies = true;
					}
				}
				if (limitApplies) {
					// For example, 2 attempts against a limit of 3 gives no, and 3 attempts gives
					// yes.
					conditionResult = tracker.getAttemptCount(userId, nodeId, organization.getNode(nodeId).isLeaf()) >= sequencing.getAttemptLimit() ? YES_MARK : NO_MARK;
				}
				if (flag != null) {
					break evaluation;
				}
			}
			case 5:
			{
				// Untracked activities and conditions without a threshold stay unknown, and so
				// does a missing measure. Here the test is strictly greater than, so a measure
				// equal to the threshold scores no.
				if ((!sequencing.isTracked()) || (condition.getMeasureThreshold() == null)) {
					break evaluation;
				}
				BigDecimal measure = statusReader.getObjectiveMeasure(sequencing, nodeId, userId, false, condition.getObjectiveId(), false, false, contextId, evaluateChildren, false);
				if (measure != null) {
					if (measure.compareTo(condition.getMeasureThreshold()) > 0)
					{
						conditionResult = YES_MARK;
						if (flag == null) {
							conditionResult = NO_MARK;
						}
					}
					else {
						conditionResult = NO_MARK;
					}
				}
				if (flag != null) {
					break evaluation;
				}
			}
			case 6:
			{
				if ((!sequencing.isTracked()) || (condition.getMeasureThreshold() == null)) {
					break evaluation;
				}
				// Same guards as the greater-than case, but the test is strictly less than, so a
				// measure equal to the threshold again scores no.
				BigDecimal measure = statusReader.getObjectiveMeasure(sequencing, nodeId, userId, true, condition.getObjectiveId(), false, false, contextId, evaluateChildren, false);
				if (measure != null) {
					if (measure.compareTo(condition.getMeasureThreshold()) < 0)
					{
						conditionResult = YES_MARK;
						if (flag == null) {
							conditionResult = NO_MARK;
						}
					}
					else {
						conditionResult = NO_MARK;
					}
				}
				if (flag != null) {
					break evaluation;
				}
			}
			case 7:
				if (!sequencing.isTracked()) {
					break evaluation;
				}
				// Scores yes when any measure is known for the objective and no when the reader
				// returns null; untracked activities stay unknown.
				if (statusReader.getObjectiveMeasure(sequencing, nodeId, userId, false, condition.getObjectiveId(), false, false, contextId, evaluateChildren, false) != null) {
					conditionResult = YES_MARK;
					if (flag != null) {
						break evaluation;
					}
				}
				conditionResult = NO_MARK;
				if (flag != null) {
					break evaluation;
				}
			case 8:
				if (!sequencing.isTracked()) {
					break evaluation;
				}
				// Scores yes when the reader returns any completion status at all, whatever its
				// value, and no when it returns null.
				if (statusReader.getCompletionStatus(nodeId, userId, condition.getOperator() == ConditionOperator.NOT, activityPath, false, contextId, targetNodeId, evaluateChildren, false) != null) {
					conditionResult = YES_MARK;
					if (flag != null) {
						break evaluation;
					}
				}
				conditionResult = NO_MARK;
				if (flag != null) {
					break evaluation;
				}
			case 9:
			{
				boolean resolved = !sequencing.isTracked();
				if (!resolved) {
					for (TraversalDirection objective : sequencing.getObjectives()) {
						// Scores yes when the matching objective's status equals one of the two
						// listed table strings. The third table string moves on to the next
						// matching objective without marking the condition resolved, and an
						// objective that is resolved does not fall back to the success status
						// below.
						if (((condition.getObjectiveId() != null) && (condition.getObjectiveId().equals(objective.getObjectiveId()))) || ((condition.getObjectiveId() == null) && (objective.isPrimary())))
						{
							String status = statusReader.getObjectiveStatus(sequencing, nodeId, userId, condition.getObjectiveId(), false, contextId, evaluateChildren);
							check:
							{
								if (status == null) {
									conditionResult = NO_MARK;
									if (flag != null) {
										break check;
									}
								}
								if ((status.equals(decodeString(-23190, -23173))) && (flag != null))
								{
									continue;
								}
								if ((status.equals(decodeString(-23191, -16149))) || (status.equals(decodeString(-23189, 22742))))
								{
									conditionResult = YES_MARK;
									if (flag == null) {
										conditionResult = NO_MARK;
									}
								}
								else {
									conditionResult = NO_MARK;
								}
							}
							resolved = true;
						}
						if (flag == null)
						{
							break;
						}
					}
				}
				if (resolved) {
					break evaluation;
				}
				// Fallback for a tracked activity with no matching objective: any success status
				// except the skipped table string scores yes.
				String status = statusReader.getSuccessStatus(nodeId, userId, condition.getOperator() == ConditionOperator.NOT, activityPath, false, contextId, targetNodeId, evaluateChildren, false);
				if (status != null) {
					if ((status.equals(decodeString(-23190, -23173))) && (flag != null))
					{
						continue;
					}
					conditionResult = YES_MARK;
					if (flag != null)
					{
						break evaluation;
					}
				}
				conditionResult = NO_MARK;
				if (flag != null) {
					break evaluation;
				}
			}
			case 10:
			{
				// A null completion status leaves the condition unknown; completed or passed
				// scores yes and any other status scores no.
				String status = statusReader.getCompletionStatus(nodeId, userId, condition.getOperator() == ConditionOperator.NOT, activityPath, true, contextId, targetNodeId, evaluateChildren, false);
				if (status == null) {
					break evaluation;
				}
				if ((status.equals(decodeString(-23190, -23173))) && (flag != null))
				{
					continue;
				}
				if ((status.equals(AiccStatus.COMPLETED.toString())) || (status.equals(AiccStatus.PASSED.toString())))
				{
					conditionResult = YES_MARK;
					if (flag != null) {
						break evaluation;
					}
				}
				conditionResult = NO_MARK;
				if (flag != null) {
					break evaluation;
				}
			}
			// Cases 11 and 12 always score no.
			case 11:
				conditionResult = NO_MARK;
				if (flag != null) {
					break evaluation;
				}
			case 12:
				conditionResult = NO_MARK;
				if (flag != null) {
					break evaluation;
				}
			default:
				conditionResult = NO_MARK;
			}


			negation:
			if (condition.getOperator() == ConditionOperator.NOT) {
				if (conditionResult == YES_MARK) {
					conditionResult = NO_MARK;
					if (flag != null) {
						break negation;
					}
				}
				if (conditionResult == NO_MARK) {
					conditionResult = YES_MARK;
				}
			}

			combine:
			{
				if (conditionResult == NO_MARK) {
					// Under ALL, a no settles the whole list as false, and with the flag set the
					// unlabeled break leaves the condition loop, not just this block.
					if (combination == ConditionCombination.ALL) {
						overall = NO_MARK;
						if (flag != null) {
							break;
						}
					}
					if (overall != DASH_MARK) {
						break combine;
					}
					overall = NO_MARK;
					if (flag != null) {
						break combine;
					}
				}
				if (conditionResult == YES_MARK) {
					// Under ANY, a yes settles the whole list as true in the same way.
					if (combination == ConditionCombination.ANY) {
						overall = YES_MARK;
						if (flag != null) {
							break;
						}
					}
					if (overall != DASH_MARK) {
						break combine;
					}
					overall = YES_MARK;
					if (flag != null) {
						break combine;
					}
				}
				// An unknown result turns an ANY result that is still empty or no into unknown,
				// and an ALL result that is still empty or yes into unknown. For example, ALL over
				// [yes, unknown] ends at unknown, which is true only when unknownAsTrue is set.
				if (combination == ConditionCombination.ANY) {
					if ((overall != DASH_MARK) && (overall != NO_MARK)) {
						break combine;
					}
					overall = UNKNOWN_MARK;
					if (flag != null) {
						break combine;
					}
				}
				if ((overall == DASH_MARK) || (overall == YES_MARK)) {
					overall = UNKNOWN_MARK;
				}
			}
			// With a null flag only the first condition is scored and combined.
			if (flag == null)
			{
				break;
			}
		}
		if (overall == YES_MARK) {
			return true;
		}
		return (overall == UNKNOWN_MARK) && (unknownAsTrue);
	}


	/**
	 * Each leaf returned for rootNodeId is marked for retry through the tracker with the true
	 * argument; with a null flag only the first leaf is marked.
	 */
	public static void retryAllLeaves(Tracker tracker, String rootNodeId, String userId, ContentOrganization organization)
	{
		String flag = Tracker.getFlag();
		Iterator iterator = organization.getAllLeafNodeIds(rootNodeId).iterator();

		while (iterator.hasNext()) {
			tracker.markForRetry(userId, (String)iterator.next(), true);
			if (flag == null) {
				break;
			}
		}
	}


	/**
	 * Holds the table entries unpacked by the static initializer, indexed by the slot that
	 * decodeString computes.
	 */
	private static final String[] encodedStrings;


	/**
	 * Lazily filled cache of decoded entries of the same size; a null slot means the entry has not
	 * been decoded yet.
	 */
	private static final String[] decodedStrings;


	// decodes the table entry selected by id and caches the result
	private static String decodeString(int id, int key)
	{
		// The slot is masked to 16 bits and must fall inside the four-entry table, or the array
		// access throws.
		int slot = (id ^ 0xFFFFA569) & 0xFFFF;
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();

			int seed;
			// The low byte of the first encoded char picks a seed from this fixed 256-way table;
			// every value not listed falls to the default.
			switch (chars[0] & 0xFF)
			{
			case 0:
				seed = 223;
				break;
			case 1:
				seed = 240;
				break;
			case 2:
				seed = 5;
				break;
			case 3:
				seed = 18;
				break;
			case 4:
				seed = 183;
				break;
			case 5:
				seed = 165;
				break;
			case 6:
				seed = 153;
				break;
			case 7:
				seed = 166;
				break;
			case 8:
				seed = 59;
				break;
			case 9:
				seed = 134;
				break;
			case 10:
				seed = 112;
				break;
			case 11:
				seed = 118;
				break;
			case 12:
				seed = 105;
				break;
			case 13:
				seed = 28;
				break;
			case 14:
				seed = 221;
				break;
			case 15:
				seed = 14;
				break;
			case 16:
				seed = 168;
				break;
			case 17:
				seed = 40;
				break;
			case 18:
				seed = 120;
				break;
			case 19:
				seed = 235;
				break;
			case 20:
				seed = 73;
				break;
			case 21:
				seed = 58;
				break;
			case 22:
				seed = 242;
				break;
			case 23:
				seed = 121;
				break;
			case 24:
				seed = 92;
				break;
			case 25:
				seed = 20;
				break;
			case 26:
				seed = 219;
				break;
			case 27:
				seed = 17;
				break;
			case 28:
				seed = 69;
				break;
			case 29:
				seed = 84;
				break;
			case 30:
				seed = 138;
				break;
			case 31:
				seed = 125;
				break;
			case 32:
				seed = 182;
				break;
			case 33:
				seed = 185;
				break;
			case 34:
				seed = 97;
				break;
			case 35:
				seed = 251;
				break;
			case 36:
				seed = 45;
				break;
			case 37:
				seed = 95;
				break;
			case 38:
				seed = 191;
				break;
			case 39:
				seed = 102;
				break;
			case 40:
				seed = 197;
				break;
			case 41:
				seed = 150;
				break;
			case 42:
				seed = 77;
				break;
			case 43:
				seed = 152;
				break;
			case 44:
				seed = 211;
				break;
			case 45:
				seed = 140;
				break;
			case 46:
				seed = 43;
				break;
			case 47:
				seed = 15;
				break;
			case 48:
				seed = 78;
				break;
			case 49:
				seed = 169;
				break;
			case 50:
				seed = 172;
				break;
			case 51:
				seed = 139;
				break;
			case 52:
				seed = 62;
				break;
			case 53:
				seed = 154;
				break;
			case 54:
				seed = 0;
				break;
			case 55:
				seed = 96;
				break;
			case 56:
				seed = 56;
				break;
			case 57:
				seed = 81;
				break;
			case 58:
				seed = 111;
				break;
			case 59:
				seed = 99;
				break;
			case 60:
				seed = 163;
				break;
			case 61:
				seed = 145;
				break;
			case 62:
				seed = 218;
				break;
			case 63:
				seed = 217;
				break;
			case 64:
				seed = 207;
				break;
			case 65:
				seed = 181;
				break;
			case 66:
				seed = 107;
				break;
			case 67:
				seed = 117;
				break;
			case 68:
				seed = 16;
				break;
			case 69:
				seed = 83;
				break;
			case 70:
				seed = 157;
				break;
			case 71:
				seed = 24;
				break;
			case 72:
				seed = 7;
				break;
			case 73:
				seed = 86;
				break;
			case 74:
				seed = 48;
				break;
			case 75:
				seed = 122;
				break;
			case 76:
				seed = 147;
				break;
			case 77:
				seed = 80;
				break;
			case 78:
				seed = 35;
				break;
			case 79:
				seed = 41;
				break;
			case 80:
				seed = 164;
				break;
			case 81:
				seed = 36;
				break;
			case 82:
				seed = 232;
				break;
			case 83:
				seed = 230;
				break;
			case 84:
				seed = 229;
				break;
			case 85:
				seed = 199;
				break;
			case 86:
				seed = 135;
				break;
			case 87:
				seed = 151;
				break;
			case 88:
				seed = 60;
				break;
			case 89:
				seed = 31;
				break;
			case 90:
				seed = 178;
				break;
			case 91:
				seed = 213;
				break;
			case 92:
				seed = 98;
				break;
			case 93:
				seed = 190;
				break;
			case 94:
				seed = 46;
				break;
			case 95:
				seed = 204;
				break;
			case 96:
				seed = 51;
				break;
			case 97:
				seed = 85;
				break;
			case 98:
				seed = 90;
				break;
			case 99:
				seed = 6;
				break;
			case 100:
				seed = 103;
				break;
			case 101:
				seed = 250;
				break;
			case 102:
				seed = 52;
				break;
			case 103:
				seed = 188;
				break;
			case 104:
				seed = 202;
				break;
			case 105:
				seed = 254;
				break;
			case 106:
				seed = 159;
				break;
			case 107:
				seed = 126;
				break;
			case 108:
				seed = 64;
				break;
			case 109:
				seed = 216;
				break;
			case 110:
				seed = 3;
				break;
			case 111:
				seed = 29;
				break;
			case 112:
				seed = 208;
				break;
			case 113:
				seed = 67;
				break;
			case 114:
				seed = 9;
				break;
			case 115:
				seed = 146;
				break;
			case 116:
				seed = 65;
				break;
			case 117:
				seed = 209;
				break;
			case 118:
				seed = 233;
				break;
			case 119:
				seed = 30;
				break;
			case 120:
				seed = 104;
				break;
			case 121:
				seed = 227;
				break;
			case 122:
				seed = 37;
				break;
			case 123:
				seed = 241;
				break;
			case 124:
				seed = 87;
				break;
			case 125:
				seed = 114;
				break;
			case 126:
				seed = 4;
				break;
			case 127:
				seed = 246;
				break;
			case 128:
				seed = 2;
				break;
			case 129:
				seed = 27;
				break;
			case 130:
				seed = 132;
				break;
			case 131:
				seed = 119;
				break;
			case 132:
				seed = 19;
				break;
			case 133:
				seed = 158;
				break;
			case 134:
				seed = 1;
				break;
			case 135:
				seed = 237;
				break;
			case 136:
				seed = 115;
				break;
			case 137:
				seed = 206;
				break;
			case 138:
				seed = 74;
				break;
			case 139:
				seed = 198;
				break;
			case 140:
				seed = 238;
				break;
			case 141:
				seed = 61;
				break;
			case 142:
				seed = 129;
				break;
			case 143:
				seed = 54;
				break;
			case 144:
				seed = 225;
				break;
			case 145:
				seed = 38;
				break;
			case 146:
				seed = 226;
				break;
			case 147:
				seed = 109;
				break;
			case 148:
				seed = 162;
				break;
			case 149:
				seed = 193;
				break;
			case 150:
				seed = 131;
				break;
			case 151:
				seed = 70;
				break;
			case 152:
				seed = 214;
				break;
			case 153:
				seed = 49;
				break;
			case 154:
				seed = 247;
				break;
			case 155:
				seed = 124;
				break;
			case 156:
				seed = 47;
				break;
			case 157:
				seed = 116;
				break;
			case 158:
				seed = 12;
				break;
			case 159:
				seed = 133;
				break;
			case 160:
				seed = 94;
				break;
			case 161:
				seed = 93;
				break;
			case 162:
				seed = 220;
				break;
			case 163:
				seed = 89;
				break;
			case 164:
				seed = 173;
				break;
			case 165:
				seed = 108;
				break;
			case 166:
				seed = 205;
				break;
			case 167:
				seed = 156;
				break;
			case 168:
				seed = 144;
				break;
			case 169:
				seed = 192;
				break;
			case 170:
				seed = 106;
				break;
			case 171:
				seed = 13;
				break;
			case 172:
				seed = 175;
				break;
			case 173:
				seed = 248;
				break;
			case 174:
				seed = 34;
				break;
			case 175:
				seed = 243;
				break;
			case 176:
				seed = 255;
				break;
			case 177:
				seed = 71;
				break;
			case 178:
				seed = 171;
				break;
			case 179:
				seed = 177;
				break;
			case 180:
				seed = 187;
				break;
			case 181:
				seed = 68;
				break;
			case 182:
				seed = 252;
				break;
			case 183:
				seed = 148;
				break;
			case 184:
				seed = 63;
				break;
			case 185:
				seed = 55;
				break;
			case 186:
				seed = 88;
				break;
			case 187:
				seed = 137;
				break;
			case 188:
				seed = 8;
				break;
			case 189:
				seed = 245;
				break;
			case 190:
				seed = 155;
				break;
			case 191:
				seed = 194;
				break;
			case 192:
				seed = 100;
				break;
			case 193:
				seed = 22;
				break;
			case 194:
				seed = 189;
				break;
			case 195:
				seed = 21;
				break;
			case 196:
				seed = 130;
				break;
			case 197:
				seed = 236;
				break;
			case 198:
				seed = 160;
				break;
			case 199:
				seed = 200;
				break;
			case 200:
				seed = 72;
				break;
			case 201:
				seed = 212;
				break;
			case 202:
				seed = 179;
				break;
			case 203:
				seed = 228;
				break;
			case 204:
				seed = 167;
				break;
			case 205:
				seed = 33;
				break;
			case 206:
				seed = 79;
				break;
			case 207:
				seed = 10;
				break;
			case 208:
				seed = 184;
				break;
			case 209:
				seed = 76;
				break;
			case 210:
				seed = 127;
				break;
			case 211:
				seed = 143;
				break;
			case 212:
				seed = 75;
				break;
			case 213:
				seed = 32;
				break;
			case 214:
				seed = 39;
				break;
			case 215:
				seed = 186;
				break;
			case 216:
				seed = 174;
				break;
			case 217:
				seed = 224;
				break;
			case 218:
				seed = 82;
				break;
			case 219:
				seed = 201;
				break;
			case 220:
				seed = 25;
				break;
			case 221:
				seed = 113;
				break;
			case 222:
				seed = 176;
				break;
			case 223:
				seed = 57;
				break;
			case 224:
				seed = 195;
				break;
			case 225:
				seed = 244;
				break;
			case 226:
				seed = 222;
				break;
			case 227:
				seed = 50;
				break;
			case 228:
				seed = 231;
				break;
			case 229:
				seed = 142;
				break;
			case 230:
				seed = 170;
				break;
			case 231:
				seed = 203;
				break;
			case 232:
				seed = 141;
				break;
			case 233:
				seed = 101;
				break;
			case 234:
				seed = 239;
				break;
			case 235:
				seed = 42;
				break;
			case 236:
				seed = 23;
				break;
			case 237:
				seed = 66;
				break;
			case 238:
				seed = 180;
				break;
			case 239:
				seed = 253;
				break;
			case 240:
				seed = 234;
				break;
			case 241:
				seed = 53;
				break;
			case 242:
				seed = 11;
				break;
			case 243:
				seed = 161;
				break;
			case 244:
				seed = 91;
				break;
			case 245:
				seed = 149;
				break;
			case 246:
				seed = 26;
				break;
			case 247:
				seed = 196;
				break;
			case 248:
				seed = 136;
				break;
			case 249:
				seed = 249;
				break;
			case 250:
				seed = 215;
				break;
			case 251:
				seed = 110;
				break;
			case 252:
				seed = 210;
				break;
			case 253:
				seed = 44;
				break;
			case 254:
				seed = 128;
				break;
			default:
				seed = 123;
			}
			// The key's low byte minus the seed, wrapped into 0 to 255, starts the key for even
			// positions. The key's second byte, treated the same way, starts the key for odd
			// positions.
			int evenKey = (key & 0xFF) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xFFFF) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++)
			{
				if (i % 2 == 0)
				{
					chars[i] = ((char)(chars[i] ^ evenKey));
					// After each char is XORed, its key is rotated right by three bits within one
					// byte and mixed with the decoded char, so every output char depends on the
					// chars before it at the same parity.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
				}
				else
				{
					chars[i] = ((char)(chars[i] ^ oddKey));
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
				}
			}
			// Interning and caching mean that later calls with the same id return the same String
			// instance without decoding again.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}

	// unpacks the length-prefixed string table, the first part with key 106 and the second with key 211
	static
	{
		String[] entries = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk has a fixed length of 6, and the length of each later chunk is the char
		// that comes right after the previous chunk.
		int chunkLength = 6;
		// Starting at -1 lets the increment at the top of the loop step past each length char. The
		// first chunk is read at 0 to 5, its length char at 6, and the next chunk starts at 7.
		int position = -1;
		int key = 106;
		boolean secondPart = false;
		while (true)
		{
			position++;
			char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int salt;
				// The salt cycles through seven values by position within the chunk and is XORed
				// with the part's key before it is applied to each char.
				switch (index % 7)
				{
				case 0:
					salt = 49;
					break;
				case 1:
					salt = 106;
					break;
				case 2:
					salt = 48;
					break;
				case 3:
					salt = 18;
					break;
				case 4:
					salt = 20;
					break;
				case 5:
					salt = 105;
					break;
				default:
					salt = 64;
				}
				chunk[index] = ((char)(chunk[index] ^ (key ^ salt)));
				index++;
			} while (index < chunk.length);

			// At most four entries fit; together, both parts must yield no more than the array
			// holds.
			entries[(count++)] = new String(chunk).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// Once the first part runs out, the same loop restarts on the second part with a new
			// key. Running out of the second part ends unpacking.
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 6;
			position = -1;
			key = 211;
			secondPart = true;
		}
		encodedStrings = entries;
		// The cache is sized to match the table so that each slot has exactly one cache cell.
		decodedStrings = new String[4];
	}
}
