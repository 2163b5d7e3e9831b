/*
 * Rolls up a learner's status and measure over the node tree of a ContentOrganization, reading
 * per-learner records, counts and stored values through the tracker field. getObjectiveStatus and
 * getObjectiveMeasure descend from a node, with a null id meaning the organization itself. They
 * combine the children's results and send leaves to resolveLeafExit and resolveMeasure, which pick
 * the rule terms matching a target id or, with no target, the default terms. getSuccessStatus and
 * getCompletionStatus recurse the same way, try rollup rule blocks through matchesRuleBlock when
 * live is set, and hand leaves to leafSatisfaction and leafCompletion. Every fixed result string
 * comes from decodeString, which decodes one entry of a static table on first use and caches it.
 * In the three status rollups a null child result makes the parent null as well.
 */
package com.lorlator.b.a;

import com.lorlator.aicc.runtime.status.AiccStatus;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.content.Navigable;
import com.lorlator.tracking.model.status.Outcome;
import com.lorlator.appl.progress.ProgressStatus;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

// Evaluates exit rules and rolls up satisfaction, completion and measure over a content organization
public class SequencingEvaluator2 {
    /**
     * Per-learner source of records, attempt counts, stored values and the valueLookup.
     * getObjectiveStatus and getObjectiveMeasure each declare a local SequencingControl with this
     * same name, so inside those two methods the name means the node's control and this tracker is
     * reached only through the helpers they call.
     */
    private Tracker sequencing;
    /**
     * Tree under evaluation; a null node id stands for this object itself, and leafSatisfaction
     * and leafCompletion compare a parent against it by reference to recognise leaves that sit
     * directly under the root.
     */
    private ContentOrganization organization;
    /**
     * Filled once by the static block with six encoded entries, indexed by the slot that
     * decodeString derives from its id.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings; a null slot means that entry has not been decoded
     * yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table from two packed blocks of length-prefixed chunks
    static {
        // Holds six entries and count grows by one per chunk, so both blocks together must carry
        // at most six chunks or the store runs past the array.
        String[] table = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        // Starts at -1 because each pass pre-increments it: the first chunk of a block begins at
        // index 0 with its length set here, and every later chunk begins one past the character
        // that gave its length.
        int position = -1;
        int key = 228;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The per-character mask repeats every seven positions and is XORed with the block
                // key, so equal characters come out differently at different offsets and in the
                // two blocks.
                switch (i % 7) {
                    case 0: mask = 118; break;
                    case 1: mask = 177; break;
                    case 2: mask = 1; break;
                    case 3: mask = 14; break;
                    case 4: mask = 252; break;
                    case 5: mask = 135; break;
                    default: mask = 192; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            // Interned so equal table entries share one instance.
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                // Another character remains, so it is read as the length of the next chunk, which
                // starts right after it.
                chunkLength = packed.charAt(position);
                continue;
            }
            // After the first block runs out, the loop resets to the second block with its own key
            // and a starting chunk length of 10; running out of the second block ends the loop.
            if (lastBlock)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = 10;
            position = -1;
            key = 10;
            lastBlock = true;
        }
        encodedStrings = table;
        // Left empty; decodeString fills each slot on first use.
        decodedStrings = new String[6];
    }

    /**
     * Keeps both references as given; every method reads the tracker and the organization through
     * these fields, so one instance evaluates one organization.
     */
    public SequencingEvaluator2(Tracker sequencing, ContentOrganization organization) {
        this.sequencing = sequencing;
        this.organization = organization;

    }

    /**
     * Starts at nodeId and yields the -17345 string for a disabled node, delegates a leaf, and for
     * an inner node either judges the node by its own rule terms or recurses into every child. The
     * -17352 and -17347 strings from decodeString are the two results that count as decided; any
     * other child result, null included, makes the whole call return null.
     */
    public String getObjectiveStatus(SequencingControl sequencingControl, String nodeId, String learnerId, String targetNodeId, boolean evaluateChildrenExit, String enrollmentId, boolean rootLike) {
        Navigable node = nodeId == null ? organization : organization.getNode(nodeId);
        SequencingControl sequencing = node.getSequencing();
        if (!sequencing.isEnabled())
            return decodeString(-17345, 25986);
        if (node.isLeaf())
            return resolveLeafExit(sequencingControl, learnerId, node, targetNodeId, organization.getObjectivesGlobalToSystem(), enrollmentId, rootLike);
        // With evaluateChildrenExit false an inner node is judged by its own rule terms, with
        // rootLike forced to true rather than taken from the caller.
        if (!evaluateChildrenExit)
            return resolveLeafExit(sequencingControl, learnerId, node, targetNodeId, organization.getObjectivesGlobalToSystem(), enrollmentId, true);
        // every child must yield one of two results; the second one is passed up at once
        boolean foundExit = false;
        for (String childId : node.getChildNodes().getNodeIdList()) {
            Navigable child = organization.getNode(childId);
            SequencingControl childSequencing = child.getSequencing();
            // Leaf children go straight to resolveLeafExit and inner children recurse, both with
            // rootLike true, so only a starting leaf ever sees the caller's rootLike.
            String childExitAction = child.isLeaf() ? resolveLeafExit(childSequencing, learnerId, child, targetNodeId, organization.getObjectivesGlobalToSystem(), enrollmentId, true) :
                    getObjectiveStatus(childSequencing, childId, learnerId, targetNodeId, evaluateChildrenExit, enrollmentId, true);
            // Worked cases: children giving the -17352 string twice return -17352; -17352 then
            // -17347 returns -17347 at the second child; -17352 then null returns null. A node
            // with no children never sets foundExit and returns null.
            if (childExitAction != null && (childExitAction.equals(decodeString(-17352, 22305)) || childExitAction.equals(decodeString(-17347, 8054)))) {
                if (childExitAction.equals(decodeString(-17347, 8054)))
                    return childExitAction;
                foundExit = true;
            } else
                return null;
        }
        return foundExit ? decodeString(-17352, 22305) : null;
    }

    /**
     * Scans the control's rule terms and returns the first decided result. Threshold conditions
     * compare the resolved measure, value conditions return the looked-up text, and terms with
     * neither fall back to the leaf's tracking record and the tracker's stored value. The global
     * flag and enrollmentId are only forwarded to lookups.
     */
    private String resolveLeafExit(SequencingControl sequencingControl, String learnerId, Navigable node,
                                   String targetNodeId, boolean global, String enrollmentId,
                                   boolean rootLike) {
        String nodeId = node.getNodeId();
        boolean foundAtLeastOne = false;
        for (RuleTerm ruleTerm : sequencingControl.getRuleTerms()) {
            // A term matches when its target id equals targetNodeId, or, when targetNodeId is
            // null, when it is a default term; every matching term is visited in order until one
            // returns.
            if ((targetNodeId != null && targetNodeId.equals(ruleTerm.getTargetId())) || (targetNodeId == null && ruleTerm.isDefault())) {
                if (!ruleTerm.getConditions().isEmpty()) {
                    for (TermCondition condition : ruleTerm.getConditions()) {
                        // A threshold condition counts only when the term has a threshold. A
                        // strictly greater measure gives the -17352 string and an equal or lower
                        // one the -17347 string, so a measure of 0.8 against a threshold of 0.8
                        // gives -17347. A null measure moves on to the next condition.
                        if (condition.usesThreshold && ruleTerm.getThreshold() != null) {
                            foundAtLeastOne = true;
                            BigDecimal rawValue = resolveMeasure(sequencingControl, learnerId, nodeId, targetNodeId, global, enrollmentId, rootLike);
                            if (rawValue != null) {
                                if (rawValue.compareTo(ruleTerm.getThreshold()) > 0)
                                    return decodeString(-17352, 22305);
                                return decodeString(-17347, 8054);
                            }
                            // Skips the value check for this condition even when usesValue is also
                            // set on it.
                            continue;
                        }
                        if (condition.usesValue) {
                            foundAtLeastOne = true;
                            // Reads the first element of the lookup pair for the condition's key;
                            // blank text is passed over and the scan goes on to the next condition
                            // or term.
                            String value = (String) sequencing.valueLookup.lookup(learnerId, condition.key, global, enrollmentId).first;
                            if (!StringUtils.isBlank(value))
                                return value;
                        }
                    }
                } else if (ruleTerm.getThreshold() != null) {
                    // A term without conditions but with a threshold resolves its measure by the
                    // term's own target id, which for a default term matched with a null
                    // targetNodeId differs from the null the condition branch passes; this branch
                    // leaves foundAtLeastOne unset.
                    BigDecimal rawValue = resolveMeasure(sequencingControl, learnerId, nodeId, ruleTerm.getTargetId(), global, enrollmentId, rootLike);
                    if (rawValue != null) {
                        if (rawValue.compareTo(ruleTerm.getThreshold()) > 0)
                            return decodeString(-17352, 22305);
                        return decodeString(-17347, 8054);
                    }
                } else {
                    // Only for leaf nodes: the AICC status decides first, and statuses other than
                    // passed, completed or failed drop through to the tracker's stored value.
                    if (node.isLeaf()) {
                        TrackingRecord trackingRecord = sequencing.getRecord(learnerId, nodeId);
                        // With passing blocked, an unattempted node reports null when rootLike is
                        // set, before its status is read.
                        if (sequencingControl.isPassingBlocked() && !trackingRecord.attempted && rootLike)
                            return null;
                        AiccStatus status = sequencing.getRecord(learnerId, nodeId).status;
                        if (status == AiccStatus.PASSED || status == AiccStatus.COMPLETED)
                            return decodeString(-17352, 22305);
                        else if (status == AiccStatus.FAILED)
                            return decodeString(-17347, 8054);
                    }
                    // Any non-blank stored value is returned as it stands, so this method can
                    // yield strings beyond the two decided results.
                    String value = sequencing.getValue(ruleTerm.getTargetId(), learnerId, nodeId);
                    if (!StringUtils.isBlank(value))
                        return value;
                }
            }
        }
        // Runs only when no matching term held a threshold condition backed by a threshold or a
        // value condition. A passed or completed leaf yields the -17352 string, and so does one
        // with at least one attempt whose passing is not inherited. Anything else, and every inner
        // node, yields null.
        if (!foundAtLeastOne && node.isLeaf()) {
            TrackingRecord trackingRecord = sequencing.getRecord(learnerId, nodeId);
            if (trackingRecord.status == AiccStatus.PASSED || trackingRecord.status == AiccStatus.COMPLETED)
                return decodeString(-17352, 22305);
            else if (!node.getSequencing().isPassingInherited() && trackingRecord.attemptCount > 0)
                return decodeString(-17352, 22305);
        }
        return null;
    }

    // null when the matching rule term has no conditions; otherwise looks at its first condition only
    private Boolean hasMeasureRule(SequencingControl sequencingControl, String targetNodeId) {
        for (RuleTerm ruleTerm : sequencingControl.getRuleTerms()) {
            if ((targetNodeId != null && targetNodeId.equals(ruleTerm.getTargetId())) || (targetNodeId == null && ruleTerm.isDefault())) {
                if (ruleTerm.getConditions().isEmpty())
                    return null;
                TermCondition condition = ruleTerm.getConditions().iterator().next();
                // The two conjunctions are grouped before the or, since && binds tighter than ||.
                return ruleTerm.isConjunctive() && condition.usesThreshold || !ruleTerm.isConjunctive() && condition.usesValue;
            }
        }
        return false;
    }

    // falls back to the tracker's stored measure when no rule term yields a value
    private BigDecimal resolveMeasure(SequencingControl sequencingControl, String learnerId, String nodeId, String targetNodeId, boolean global, String enrollmentId, boolean rootLike) {
        // Walks the matching terms in order. Terms with conditions read the second element of the
        // lookup pair for each threshold condition, terms without conditions read the tracker's
        // stored value for the term's target, and the first non-blank text is parsed as the
        // measure.
        for (RuleTerm ruleTerm : sequencingControl.getRuleTerms()) {
            if ((targetNodeId != null && targetNodeId.equals(ruleTerm.getTargetId())) || (targetNodeId == null && ruleTerm.isDefault())) {
                if (!ruleTerm.getConditions().isEmpty()) {
                    for (TermCondition condition : ruleTerm.getConditions()) {
                        if (condition.usesThreshold) {
                            String value = (String) sequencing.valueLookup.lookup(learnerId, condition.key, global, enrollmentId).second;
                            if (!StringUtils.isBlank(value)) {
                                int index = value.indexOf("");
                                return index == -1 ? new BigDecimal(value) : new BigDecimal(value.substring(0, index));
                            }
                        }
                    }
                } else {
                    Navigable node = organization.getNode(nodeId);
                    if (node.isLeaf()) {
                        TrackingRecord trackingRecord = sequencing.getRecord(learnerId, nodeId);
                        // Returns rather than continues, which also skips the tracker fallback
                        // below, so a blocked unattempted node reports no measure at all when
                        // rootLike is set.
                        if (sequencingControl.isPassingBlocked() && !trackingRecord.attempted && rootLike)
                            return null;
                    }
                    String value = sequencing.getStoredValue(ruleTerm.getTargetId(), learnerId, nodeId);
                    if (!StringUtils.isBlank(value)) {
                        int index = value.indexOf("");
                        return index == -1 ? new BigDecimal(value) : new BigDecimal(value.substring(0, index));
                    }
                }
            }
        }
        // Used when no matching term gives non-blank text, including when the control has no rule
        // terms at all; this value may itself be null.
        return sequencing.getDecimal(learnerId, nodeId);
    }

    // weighted average of the children's measures
    public BigDecimal getObjectiveMeasure(SequencingControl sequencingControl, String nodeId, String learnerId, boolean global, String targetNodeId, boolean onlyScoredAndWeighted, boolean ignoreRootDenials, String
            enrollmentId, boolean rootLike, boolean illegalDataRollupAsZero) {
        // Inner nodes combine their enabled children by weight; a leaf returns its own resolved
        // measure, and a disabled node returns null.
        Navigable node = nodeId == null ? organization : organization.getNode(nodeId);
        SequencingControl sequencing = node.getSequencing();
        if (!sequencing.isEnabled())
            return null;
        // A zero-weight leaf yields null even when a measure is stored for it.
        if (node.isLeaf()) {
            if (sequencing.getWeight().floatValue() == 0)
                return null;
            return resolveMeasure(sequencingControl, learnerId, nodeId, targetNodeId, organization.getObjectivesGlobalToSystem(), enrollmentId, rootLike);
        }
        float totalActiveWeight = 0;
        float weightedSum = 0;
        // A null from hasMeasureRule (matching term without conditions) keeps rulesOverride false
        // and always rolls up. Otherwise rulesOverride is set when objectives are not global or no
        // measure rule applies. Example: global objectives with a conjunctive term whose first
        // condition uses a threshold give true, rulesOverride stays false, and unless
        // ignoreRootDenials is set the node's own measure replaces the rollup.
        Boolean hasRootRule = hasMeasureRule(sequencingControl, targetNodeId);
        boolean rulesOverride = false;
        if (hasRootRule != null) {
            rulesOverride = !organization.getObjectivesGlobalToSystem() || !hasRootRule;
            if (!ignoreRootDenials && !rulesOverride)
                return resolveMeasure(sequencingControl, learnerId, nodeId, targetNodeId, organization.getObjectivesGlobalToSystem(), enrollmentId, true);
        }
        boolean includedNodes = false;
        // Disabled and zero-weight children are skipped entirely, and untracked ones too when
        // onlyScoredAndWeighted is set; every other child's weight enters the denominator before
        // its measure is known.
        for (String childId : node.getChildNodes().getNodeIdList()) {
            Navigable child = organization.getNode(childId);
            if (!child.getSequencing().isEnabled())
                continue;
            if (child.getSequencing().getWeight().floatValue() == 0)
                continue;
            if (onlyScoredAndWeighted && !child.getSequencing().isTracked())
                continue;
            totalActiveWeight += child.getSequencing().getWeight().floatValue();
            // Leaf children resolve with rootLike true and inner children recurse with rootLike
            // false; onlyScoredAndWeighted, ignoreRootDenials and illegalDataRollupAsZero pass
            // down unchanged.
            BigDecimal measure = child.isLeaf() ? resolveMeasure(child.getSequencing(), learnerId, childId, targetNodeId, organization.getObjectivesGlobalToSystem(), enrollmentId, true) :
                    getObjectiveMeasure(child.getSequencing(), childId, learnerId, rulesOverride, targetNodeId, onlyScoredAndWeighted, ignoreRootDenials, enrollmentId, false, illegalDataRollupAsZero);
            // A null measure counts as zero when illegalDataRollupAsZero is set; otherwise it
            // aborts the whole rollup under rulesOverride, or is skipped while its weight stays in
            // the total. Example: weights 1 and 3 with measures 0.5 and null give 0.5 / 4 = 0.125
            // whether the null is skipped or zeroed, but null under rulesOverride.
            if (measure == null)
                if (illegalDataRollupAsZero)
                    measure = BigDecimal.ZERO;
                else
                    if (rulesOverride)
                        return null;
                    else
                        continue;
            includedNodes = true;
            weightedSum += measure.floatValue() * child.getSequencing().getWeight().floatValue();
        }
        // The float quotient is widened into BigDecimal exactly, so 0.7f becomes
        // 0.699999988079071044921875 and truncateMeasure cuts it to 0.699999. With no child
        // included or a zero total weight the result is null.
        return includedNodes && totalActiveWeight > 0 ? truncateMeasure(new BigDecimal((weightedSum / totalActiveWeight))) : null;
    }

    private BigDecimal truncateMeasure(BigDecimal measure) {
        // Keeps at most eight characters of the plain string, or nine for negatives to leave room
        // for the minus sign; 0.125 passes unchanged, while -0.1234567 becomes -0.123456.
        int precision = measure.compareTo(BigDecimal.ZERO) == -1 ? 9 : 8;
        String stringVal = measure.toPlainString();
        if (stringVal.length() <= precision)
            return measure;
        // cuts the digits off instead of rounding
        return new BigDecimal(stringVal.substring(0, precision));
    }

    /**
     * A disabled node gives the -17345 string and a leaf goes to leafSatisfaction. When live is
     * set, rule blocks with a SATISFIED or NOT_SATISIFED action are tried in order and the first
     * match returns its action name; if such blocks exist but none matches, the result is null and
     * the children are not rolled up.
     */
    public String getSuccessStatus(String nodeId, String learnerId, boolean satisfaction, List<String> activePath, boolean live, String enrollmentId, String lookupId, boolean ignoreRootDenials, boolean rootLike) {
        Navigable node = nodeId == null ? organization : organization.getNode(nodeId);
        SequencingControl control = node.getSequencing();
        if (!control.isEnabled())
            return decodeString(-17345, 25986);
        if (node.isLeaf())
            return leafSatisfaction(learnerId, node, ignoreRootDenials, rootLike);
        if (live) {
            boolean foundRule = false;
            for (RuleBlock ruleBlock : control.getRuleBlocks())
                if (ruleBlock.getAction() == RuleStatus.SATISFIED || ruleBlock.getAction() == RuleStatus.NOT_SATISIFED) {
                    foundRule = true;
                    if (this.matchesRuleBlock(ruleBlock, control, nodeId, learnerId, activePath, enrollmentId, lookupId))
                        return ruleBlock.getAction().toString();
                }
            if (foundRule)
                return null;
        }
        boolean foundAtLeastOne = false;
        boolean allCompleted = true;
        for (String childId : node.getChildNodes().getNodeIdList()) {
            Navigable child = organization.getNode(childId);
            if (!child.getSequencing().isEnabled())
                continue;
            if (!child.getSequencing().isTracked())
                continue;
            // The satisfaction flag picks the child's positive or negative check: ATTEMPTED skips
            // children never attempted, BLOCKED skips blocked children, and any other check type
            // keeps the child.
            CheckType checkType = satisfaction ? child.getSequencing().getPositiveCheck() : child.getSequencing().getNegativeCheck();

            switch (checkType) {
                case ATTEMPTED:
                    if (sequencing.getCount(learnerId, childId, organization.getNode(childId).isLeaf()) == 0)
                        continue;
                    break;
                case BLOCKED:
                    if (sequencing.getRecord(learnerId, childId).blocked)
                        continue;
            }
            // Children recurse with the caller's flags unchanged, rootLike and ignoreRootDenials
            // included.
            String childSatisfaction = getSuccessStatus(childId, learnerId, satisfaction, activePath, live, enrollmentId, lookupId, ignoreRootDenials, rootLike);
            // A null child makes the parent null, and the -17345 string skips the child. The rest
            // count, and only -17352 or -17346 keep allCompleted: children giving -17352 and
            // -17346 roll up to -17352, -17352 and -17347 roll up to -17347, and all skipped give
            // null.
            if (childSatisfaction == null)
                return null;
            else if (childSatisfaction.equals(decodeString(-17345, 25986)))
                continue;
            foundAtLeastOne = true;
            if (!(childSatisfaction.equals(decodeString(-17352, 22305)) || childSatisfaction.equals(decodeString(-17346, 8924))))
                allCompleted = false;
        }
        return foundAtLeastOne ? (allCompleted ? decodeString(-17352, 22305) : decodeString(-17347, 8054)) : null;
    }

    /**
     * Returns null for an unattempted leaf whose direct parent blocks passing, but only when
     * ignoreRootDenials is set and that parent is not the organization root. Otherwise a known
     * outcome wins, then a passed or completed AICC status maps to PASSED. Last, for rootLike
     * calls, any attempt counts as PASSED when passing is not inherited.
     */
    private String leafSatisfaction(String learnerId, Navigable node, boolean ignoreRootDenials, boolean rootLike) {
        TrackingRecord trackingRecord = sequencing.getRecord(learnerId, node.getNodeId());
        Navigable parent = organization.getDirectParentNode(node.getNodeId());
        if (parent.getSequencing().isPassingBlocked() && !trackingRecord.attempted && ignoreRootDenials && parent != organization)
            return null;
        Outcome outcome = trackingRecord.outcome;
        if (outcome != Outcome.UNKNOWN)
            return outcome.toString();
        if (trackingRecord.status == AiccStatus.PASSED || trackingRecord.status == AiccStatus.COMPLETED)
            return Outcome.PASSED.toString();
        if (rootLike && !node.getSequencing().isPassingInherited() && trackingRecord.attemptCount > 0)
            return Outcome.PASSED.toString();
        return null;
    }

    /**
     * Unlike getSuccessStatus, the rollup check applies to the node itself. A disabled or
     * completion-untracked node, an unattempted node under ATTEMPTED, or a blocked node under
     * BLOCKED each yields the -17345 string, which its parent skips. The completion flag picks the
     * positive or negative check.
     */
    public String getCompletionStatus(String nodeId, String learnerId, boolean completion, List<String> activePath, boolean live, String enrollmentId, String lookupId, boolean ignoreRootDenials, boolean rootLike) {
        Navigable node = nodeId == null ? organization : organization.getNode(nodeId);
        SequencingControl control = node.getSequencing();
        if (!control.isEnabled() || !control.isCompletionTracked())
            return decodeString(-17345, 25986);
        CheckType checkType = completion ? control.getPositiveRollupCheck() : control.getNegativeRollupCheck();
        switch (checkType) {
            case ATTEMPTED:
                if (sequencing.getCount(learnerId, node.getNodeId(), node.isLeaf()) == 0)
                    return decodeString(-17345, 25986);
                break;
            case BLOCKED:
                if (sequencing.getRecord(learnerId, node.getNodeId()).blocked)
                    return decodeString(-17345, 25986);
        }
        if (node.isLeaf())
            return leafCompletion(learnerId, node, ignoreRootDenials, rootLike);
        // Live evaluation uses only COMPLETED and INCOMPLETE rule blocks; if any exists and none
        // matches, the result is null without a rollup.
        if (live) {
            boolean foundRule = false;
            for (RuleBlock ruleBlock : control.getRuleBlocks())
                if (ruleBlock.getAction() == RuleStatus.COMPLETED || ruleBlock.getAction() == RuleStatus.INCOMPLETE) {
                    foundRule = true;
                    if (this.matchesRuleBlock(ruleBlock, control, nodeId, learnerId, activePath, enrollmentId, lookupId))
                        return ruleBlock.getAction().toString();
                }
            if (foundRule)
                return null;
        }
        boolean foundAtLeastOne = false;
        boolean allCompleted = true;
        for (String childId : node.getChildNodes().getNodeIdList()) {
            // Children are always evaluated with ignoreRootDenials true, so the parent-blocked
            // test in leafCompletion applies to every leaf reached through this loop, while
            // rootLike passes through unchanged.
            String childCompletion = getCompletionStatus(childId, learnerId, completion, activePath, live, enrollmentId, lookupId, true, rootLike);
            if (childCompletion == null)
                return null;
            else if (childCompletion.equals(decodeString(-17345, 25986)))
                continue;
            foundAtLeastOne = true;
            // Only the -17348 string keeps allCompleted: children giving -17348 and -17351 roll up
            // to -17351, and a node whose children are all skipped gives null.
            if (!childCompletion.equals(decodeString(-17348, 27003)))
                allCompleted = false;
        }
        return foundAtLeastOne ? (allCompleted ? decodeString(-17348, 27003) : decodeString(-17351, 31747)) : null;
    }

    /**
     * Mirrors leafSatisfaction with the completion settings: the parent's completion block, the
     * progress outcome and completion inheritance. A passed AICC status also reports as completed.
     */
    private String leafCompletion(String learnerId, Navigable node, boolean ignoreRootDenials, boolean rootLike) {
        TrackingRecord trackingRecord = sequencing.getRecord(learnerId, node.getNodeId());
        Navigable parent = organization.getDirectParentNode(node.getNodeId());
        if (parent.getSequencing().isCompletionBlocked() && !trackingRecord.attempted && ignoreRootDenials && parent != organization)
            return null;
        ProgressStatus outcome = trackingRecord.progressOutcome;
        if (outcome != ProgressStatus.UNKNOWN)
            return outcome.toString();
        if (trackingRecord.status == AiccStatus.PASSED || trackingRecord.status == AiccStatus.COMPLETED)
            return AiccStatus.COMPLETED.toString();
        if (rootLike && !node.getSequencing().isCompletionInherited() && trackingRecord.attemptCount > 0)
            return AiccStatus.COMPLETED.toString();
        return null;
    }

    // evaluates a rollup rule against the children of the node
    private boolean matchesRuleBlock(RuleBlock ruleBlock, SequencingControl sequencingControl, String nodeId, String learnerId, List<String> activePath, String enrollmentId, String lookupId) {
        // result is the answer when no child decides early: true for ALL and NONE, false for every
        // other child set. not is handed to each per-child evaluation when the set is NONE.
        List<String> childIds = (nodeId != null ? organization.getNode(nodeId) : organization).getChildNodes().getNodeIdList();
        boolean result = ruleBlock.getChildActivitySet() == CountRule.ALL || ruleBlock.getChildActivitySet() == CountRule.NONE;
        boolean not = ruleBlock.getChildActivitySet() == CountRule.NONE;
        int count = 0;
        float percent = 0;
        int childCount = childIds.size();
        for (String childId : childIds) {
            // A child stays required unless a check or tracking flag excludes it. childMatch
            // starts true under ChildMatch.ALL and false otherwise, so a child with no criteria
            // matches only under ALL.
            boolean requiredChildren = Boolean.TRUE;
            boolean childMatch = ruleBlock.getConditionCombination() == ChildMatch.ALL;
            for (RuleCriterion ruleCriterion : ruleBlock.getConditions()) {
                boolean criterionResult = true;
                CheckType checkType;
                switch (ruleCriterion.getCondition()) {
                    case SATISFIED:
                        // A NOT operator checks the child with its positive check and a plain
                        // criterion with its negative check; an unattempted or blocked child is
                        // then excluded according to that check.
                        checkType = ruleCriterion.getOperator() == Negation.NOT ? organization.getNode(childId).getSequencing().getPositiveCheck() : organization.getNode(childId).getSequencing().getNegativeCheck();
                        switch (checkType) {
                            case ATTEMPTED:
                                if (sequencing.getCount(learnerId, childId, organization.getNode(childId).isLeaf()) == 0)
                                    requiredChildren = false;
                                break;
                            case BLOCKED:
                                if (sequencing.getRecord(learnerId, childId).blocked)
                                    requiredChildren = false;
                        }
                        // An untracked child is excluded and the break leaves the switch
                        // unevaluated; the break after the switch then stops any further criteria
                        // for this child.
                        if (!organization.getNode(childId).getSequencing().isTracked()) {
                            requiredChildren = false;
                            break;
                        }
                        RuleCondition ruleCondition = new RuleCondition(ConditionKind.SATISFIED, null, null, ConditionOperator.NO_OP);

                        // Delegates to SequencingEvaluator.evaluateRuleConditions with one no-op
                        // condition, combination ALL when the child set is ALL and ANY otherwise,
                        // and the not flag; the COMPLETED and the two KNOWN cases build their
                        // condition the same way.
                        criterionResult = SequencingEvaluator.evaluateRuleConditions(sequencing, Collections.singletonList(ruleCondition), ruleBlock.getChildActivitySet() == CountRule.ALL ? ConditionCombination.ALL : ConditionCombination.ANY, organization.getNode(childId).getSequencing(), childId, learnerId, organization, activePath, not, null, enrollmentId, lookupId, true);
                        break;
                    case COMPLETED:
                        checkType = ruleCriterion.getOperator() == Negation.NOT ? organization.getNode(childId).getSequencing().getPositiveRollupCheck() : organization.getNode(childId).getSequencing().getNegativeRollupCheck();
                        switch (checkType) {
                            case ATTEMPTED:
                                if (sequencing.getCount(learnerId, childId, organization.getNode(childId).isLeaf()) == 0)
                                    requiredChildren = false;
                                break;
                            case BLOCKED:
                                if (sequencing.getRecord(learnerId, childId).blocked)
                                    requiredChildren = false;
                        }
                        // Completion criteria exclude children whose completion is not tracked,
                        // after applying the rollup checks in the same NOT-dependent way.
                        if (!organization.getNode(childId).getSequencing().isCompletionTracked()) {
                            requiredChildren = false;
                            break;
                        }
                        RuleCondition completedCondition = new RuleCondition(ConditionKind.COMPLETED, null, null, ConditionOperator.NO_OP);

                        criterionResult = SequencingEvaluator.evaluateRuleConditions(sequencing, Collections.singletonList(completedCondition), ruleBlock.getChildActivitySet() == CountRule.ALL ? ConditionCombination.ALL : ConditionCombination.ANY, organization.getNode(childId).getSequencing(), childId, learnerId, organization, activePath, not, null, enrollmentId, lookupId, true);
                        break;
                    case ATTEMPTED:
                        // Read straight from the tracker with no exclusions: attempted means a
                        // count above zero.
                        criterionResult = sequencing.getCount(learnerId, childId, organization.getNode(childId).isLeaf()) > 0;
                        break;
                    case OBJECTIVE_MEASURE_KNOWN:
                        RuleCondition objectiveCondition = new RuleCondition(ConditionKind.OBJECTIVE_MEASURE_KNOWN, null, null, ConditionOperator.NO_OP);

                        criterionResult = SequencingEvaluator.evaluateRuleConditions(sequencing, Collections.singletonList(objectiveCondition), ruleBlock.getChildActivitySet() == CountRule.ALL ? ConditionCombination.ALL : ConditionCombination.ANY, organization.getNode(childId).getSequencing(), childId, learnerId, organization, activePath, not, null, enrollmentId, lookupId, true);
                        break;
                    case ACTIVITY_PROGRESS_KNOWN:
                        RuleCondition progressCondition = new RuleCondition(ConditionKind.ACTIVITY_PROGRESS_KNOWN, null, null, ConditionOperator.NO_OP);

                        criterionResult = SequencingEvaluator.evaluateRuleConditions(sequencing, Collections.singletonList(progressCondition), ruleBlock.getChildActivitySet() == CountRule.ALL ? ConditionCombination.ALL : ConditionCombination.ANY, organization.getNode(childId).getSequencing(), childId, learnerId, organization, activePath, not, null, enrollmentId, lookupId, true);
                        break;
                    default:
                        // Unhandled criterion kinds evaluate as false, so under a NOT operator
                        // they count as fulfilled.
                        criterionResult = false;
                }

                if (!requiredChildren)
                    break;
                // A NOT operator inverts the criterion. ALL stops at the first unfulfilled
                // criterion and ANY at the first fulfilled one; when neither stops the loop,
                // childMatch keeps its starting value.
                boolean fulfilledCriterion = ruleCriterion.getOperator() == Negation.NOT ? !criterionResult : criterionResult;
                if (!fulfilledCriterion && ruleBlock.getConditionCombination() == ChildMatch.ALL) {
                    childMatch = false;
                    break;
                }
                if (fulfilledCriterion && ruleBlock.getConditionCombination() == ChildMatch.ANY) {
                    childMatch = true;
                    break;
                }
            }
            // children that are not required drop out of the total
            if (!requiredChildren)
                childCount -= 1;
            else if (childMatch)
                count += 1;
            // The count and percent tests run after each child, against the children not yet
            // excluded. Example: four children and a minimum of 0.5 where the first two match
            // return true at the second child with 2 / 4; if the first child is excluded instead,
            // the second alone gives 1 / 3. With no children neither test runs.
            percent = childCount > 0 ? 1F * count / childCount : 0;
            if (ruleBlock.getChildActivitySet() == CountRule.AT_LEAST_COUNT && count >= ruleBlock.getMinimumCount())
                return true;
            if (ruleBlock.getChildActivitySet() == CountRule.AT_LEAST_PERCENT && new BigDecimal(percent).compareTo(ruleBlock.getMinimumPercent()) >= 0)
                return true;
            // Excluded children cannot decide ALL, ANY or NONE; a non-matching child ends ALL with
            // false, while a matching one ends ANY with true and NONE with false.
            if (!requiredChildren)
                continue;
            if (!childMatch) {
                if (ruleBlock.getChildActivitySet() == CountRule.ALL)
                    return false;
            } else if (ruleBlock.getChildActivitySet() == CountRule.ANY)
                return true;
            else if (ruleBlock.getChildActivitySet() == CountRule.NONE)
                return false;
        }
        // Reached only when no child decided; for example, an ALL block whose children all match
        // or are all excluded returns true.
        return result;
    }

    // Decodes an entry of the string table once and caches it
    private static String decodeString(int id, int key) {
        // The slot is the low 16 bits of id XORed with the constant and must fall below six, the
        // table's length. The low byte of the first encoded character picks a seed from the fixed
        // switch before any character is changed.
        int slot = (id ^ 0xffffbc3d) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 197; break;
                case 1: seed = 145; break;
                case 2: seed = 227; break;
                case 3: seed = 218; break;
                case 4: seed = 91; break;
                case 5: seed = 214; break;
                case 6: seed = 243; break;
                case 7: seed = 224; break;
                case 8: seed = 167; break;
                case 9: seed = 240; break;
                case 10: seed = 254; break;
                case 11: seed = 209; break;
                case 12: seed = 193; break;
                case 13: seed = 74; break;
                case 14: seed = 155; break;
                case 15: seed = 129; break;
                case 16: seed = 36; break;
                case 17: seed = 44; break;
                case 18: seed = 38; break;
                case 19: seed = 249; break;
                case 20: seed = 40; break;
                case 21: seed = 93; break;
                case 22: seed = 128; break;
                case 23: seed = 10; break;
                case 24: seed = 24; break;
                case 25: seed = 121; break;
                case 26: seed = 87; break;
                case 27: seed = 61; break;
                case 28: seed = 148; break;
                case 29: seed = 98; break;
                case 30: seed = 4; break;
                case 31: seed = 42; break;
                case 32: seed = 204; break;
                case 33: seed = 31; break;
                case 34: seed = 251; break;
                case 35: seed = 11; break;
                case 36: seed = 21; break;
                case 37: seed = 30; break;
                case 38: seed = 23; break;
                case 39: seed = 211; break;
                case 40: seed = 59; break;
                case 41: seed = 67; break;
                case 42: seed = 5; break;
                case 43: seed = 158; break;
                case 44: seed = 153; break;
                case 45: seed = 152; break;
                case 46: seed = 108; break;
                case 47: seed = 222; break;
                case 48: seed = 199; break;
                case 49: seed = 37; break;
                case 50: seed = 54; break;
                case 51: seed = 7; break;
                case 52: seed = 66; break;
                case 53: seed = 120; break;
                case 54: seed = 207; break;
                case 55: seed = 100; break;
                case 56: seed = 180; break;
                case 57: seed = 119; break;
                case 58: seed = 124; break;
                case 59: seed = 137; break;
                case 60: seed = 161; break;
                case 61: seed = 112; break;
                case 62: seed = 88; break;
                case 63: seed = 27; break;
                case 64: seed = 147; break;
                case 65: seed = 22; break;
                case 66: seed = 73; break;
                case 67: seed = 50; break;
                case 68: seed = 16; break;
                case 69: seed = 188; break;
                case 70: seed = 52; break;
                case 71: seed = 201; break;
                case 72: seed = 130; break;
                case 73: seed = 78; break;
                case 74: seed = 242; break;
                case 75: seed = 236; break;
                case 76: seed = 252; break;
                case 77: seed = 170; break;
                case 78: seed = 62; break;
                case 79: seed = 179; break;
                case 80: seed = 195; break;
                case 81: seed = 151; break;
                case 82: seed = 181; break;
                case 83: seed = 63; break;
                case 84: seed = 221; break;
                case 85: seed = 226; break;
                case 86: seed = 255; break;
                case 87: seed = 110; break;
                case 88: seed = 64; break;
                case 89: seed = 123; break;
                case 90: seed = 122; break;
                case 91: seed = 103; break;
                case 92: seed = 125; break;
                case 93: seed = 143; break;
                case 94: seed = 115; break;
                case 95: seed = 146; break;
                case 96: seed = 29; break;
                case 97: seed = 85; break;
                case 98: seed = 18; break;
                case 99: seed = 133; break;
                case 100: seed = 192; break;
                case 101: seed = 111; break;
                case 102: seed = 177; break;
                case 103: seed = 94; break;
                case 104: seed = 45; break;
                case 105: seed = 32; break;
                case 106: seed = 0; break;
                case 107: seed = 2; break;
                case 108: seed = 114; break;
                case 109: seed = 80; break;
                case 110: seed = 75; break;
                case 111: seed = 182; break;
                case 112: seed = 232; break;
                case 113: seed = 9; break;
                case 114: seed = 203; break;
                case 115: seed = 3; break;
                case 116: seed = 117; break;
                case 117: seed = 141; break;
                case 118: seed = 229; break;
                case 119: seed = 12; break;
                case 120: seed = 83; break;
                case 121: seed = 247; break;
                case 122: seed = 41; break;
                case 123: seed = 217; break;
                case 124: seed = 82; break;
                case 125: seed = 237; break;
                case 126: seed = 25; break;
                case 127: seed = 198; break;
                case 128: seed = 116; break;
                case 129: seed = 127; break;
                case 130: seed = 1; break;
                case 131: seed = 172; break;
                case 132: seed = 56; break;
                case 133: seed = 86; break;
                case 134: seed = 169; break;
                case 135: seed = 156; break;
                case 136: seed = 216; break;
                case 137: seed = 69; break;
                case 138: seed = 206; break;
                case 139: seed = 164; break;
                case 140: seed = 105; break;
                case 141: seed = 49; break;
                case 142: seed = 163; break;
                case 143: seed = 154; break;
                case 144: seed = 132; break;
                case 145: seed = 35; break;
                case 146: seed = 43; break;
                case 147: seed = 253; break;
                case 148: seed = 89; break;
                case 149: seed = 165; break;
                case 150: seed = 101; break;
                case 151: seed = 72; break;
                case 152: seed = 174; break;
                case 153: seed = 241; break;
                case 154: seed = 230; break;
                case 155: seed = 17; break;
                case 156: seed = 65; break;
                case 157: seed = 134; break;
                case 158: seed = 238; break;
                case 159: seed = 140; break;
                case 160: seed = 160; break;
                case 161: seed = 84; break;
                case 162: seed = 79; break;
                case 163: seed = 159; break;
                case 164: seed = 219; break;
                case 165: seed = 190; break;
                case 166: seed = 235; break;
                case 167: seed = 194; break;
                case 168: seed = 187; break;
                case 169: seed = 157; break;
                case 170: seed = 225; break;
                case 171: seed = 46; break;
                case 172: seed = 244; break;
                case 173: seed = 28; break;
                case 174: seed = 47; break;
                case 175: seed = 162; break;
                case 176: seed = 208; break;
                case 177: seed = 212; break;
                case 178: seed = 196; break;
                case 179: seed = 176; break;
                case 180: seed = 213; break;
                case 181: seed = 34; break;
                case 182: seed = 8; break;
                case 183: seed = 19; break;
                case 184: seed = 231; break;
                case 185: seed = 90; break;
                case 186: seed = 118; break;
                case 187: seed = 96; break;
                case 188: seed = 205; break;
                case 189: seed = 95; break;
                case 190: seed = 20; break;
                case 191: seed = 245; break;
                case 192: seed = 185; break;
                case 193: seed = 51; break;
                case 194: seed = 149; break;
                case 195: seed = 136; break;
                case 196: seed = 144; break;
                case 197: seed = 60; break;
                case 198: seed = 39; break;
                case 199: seed = 70; break;
                case 200: seed = 113; break;
                case 201: seed = 202; break;
                case 202: seed = 97; break;
                case 203: seed = 246; break;
                case 204: seed = 250; break;
                case 205: seed = 248; break;
                case 206: seed = 71; break;
                case 207: seed = 99; break;
                case 208: seed = 178; break;
                case 209: seed = 173; break;
                case 210: seed = 13; break;
                case 211: seed = 183; break;
                case 212: seed = 184; break;
                case 213: seed = 109; break;
                case 214: seed = 186; break;
                case 215: seed = 57; break;
                case 216: seed = 166; break;
                case 217: seed = 210; break;
                case 218: seed = 58; break;
                case 219: seed = 14; break;
                case 220: seed = 215; break;
                case 221: seed = 191; break;
                case 222: seed = 15; break;
                case 223: seed = 68; break;
                case 224: seed = 102; break;
                case 225: seed = 171; break;
                case 226: seed = 175; break;
                case 227: seed = 55; break;
                case 228: seed = 233; break;
                case 229: seed = 81; break;
                case 230: seed = 77; break;
                case 231: seed = 200; break;
                case 232: seed = 6; break;
                case 233: seed = 189; break;
                case 234: seed = 234; break;
                case 235: seed = 76; break;
                case 236: seed = 138; break;
                case 237: seed = 150; break;
                case 238: seed = 142; break;
                case 239: seed = 92; break;
                case 240: seed = 131; break;
                case 241: seed = 33; break;
                case 242: seed = 104; break;
                case 243: seed = 48; break;
                case 244: seed = 239; break;
                case 245: seed = 139; break;
                case 246: seed = 107; break;
                case 247: seed = 223; break;
                case 248: seed = 228; break;
                case 249: seed = 53; break;
                case 250: seed = 135; break;
                case 251: seed = 106; break;
                case 252: seed = 26; break;
                case 253: seed = 126; break;
                case 254: seed = 220; break;
                default: seed = 168; break;
            }
            // Two running keys start from the low and high bytes of key minus the seed, wrapped
            // into 0 to 255; a low byte of 20 with a seed of 30 gives -10 + 256 = 246.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0)
                evenKey += 256;
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0)
                oddKey += 256;
            // Even positions use evenKey and odd positions oddKey. After each character its key
            // rotates right by three within eight bits and absorbs the decoded character, so each
            // output depends on every earlier one of the same parity; rotating 1 gives 32.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Later calls for this slot return the cached string without decoding again, so the
            // key argument matters only on the first call for a slot.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
