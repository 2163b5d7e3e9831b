/*
 * Turns the evaluator's prerequisites into one combined result. Prerequisites are grouped into
 * keyed blocks, and each block's qualifying rules are wrapped in AllOfRule and AnyOfRule objects
 * that carry the block's outcome. All of these objects are then evaluated together inside one
 * outer AllOfRule. An unsupported prerequisite sets the overall flag passed to that rule to false.
 */
package com.lorlator.appl.prerequisite;

import com.lorlator.appl.course.ActionResult;
import com.lorlator.appl.course.Prerequisite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrerequisiteValidator {
    private PrerequisiteEvaluator checker;

    public PrerequisiteValidator(PrerequisiteEvaluator checker) {
        this.checker = checker;
    }

    public Logger validate() {
        Map<String, List<Prerequisite>> byBlock = Prerequisite
                .extractPrerequisiteBySection(checker.getPrerequisites());
        boolean allPrereqsMet = true;
        List<AllOfRule> all = new ArrayList<AllOfRule>();
        List<AnyOfRule> any = new ArrayList<AnyOfRule>();

        for (List<Prerequisite> conditions : byBlock.values()) {
            boolean blockMet = true;
            List<PrerequisiteRule> allRules = new ArrayList<PrerequisiteRule>();
            List<PrerequisiteRule> anyRules = new ArrayList<PrerequisiteRule>();
            for (Prerequisite prereq : conditions) {
                PrerequisiteRule rule = checker.createRule(prereq);
                if (rule instanceof UnmetRule) {
                    // an unsupported prerequisite ends the evaluation of this block
                    allPrereqsMet = false;
                    // Rules gathered for this block before the break are still wrapped below, and
                    // later blocks are still processed.
                    break;
                }
                // && short-circuits, so once one rule in the block fails, isMet is not called on
                // the remaining rules.
                blockMet = blockMet && rule.isMet();
                if ("".equals(prereq.getBusinessLogic())) {
                    anyRules.add(rule);
                }
                if ("".equals(prereq.getBusinessLogic())) {
                    allRules.add(rule);
                }
            }
            if (allRules != null && !allRules.isEmpty()) {
                all.add(new AllOfRule(allRules.toArray(new PrerequisiteRule[0]), blockMet));
            }
            if (anyRules != null && !anyRules.isEmpty()) {
                any.add(new AnyOfRule(anyRules.toArray(new PrerequisiteRule[0]), blockMet));
            }
        }
        List<PrerequisiteRule> rules = new ArrayList<PrerequisiteRule>();
        if (all != null && !all.isEmpty()) {
            rules.addAll(all);
        }
        if (any != null && !any.isEmpty()) {
            rules.addAll(any);
        }
        // This default is returned only when no composite rules were built, for example when every
        // block stopped at its first prerequisite. Otherwise it is replaced, and its
        // VALIDATION_OK_SO_FAR is not carried over.
        Logger result = new EmptyResult();
        result.setMet(allPrereqsMet);
        result.setActionResult(ActionResult.VALIDATION_OK_SO_FAR);
        if (rules != null && !rules.isEmpty()) {
            result = new AllOfRule(rules.toArray(new PrerequisiteRule[0]), allPrereqsMet).evaluate();
        }
        return result;
    }
}
