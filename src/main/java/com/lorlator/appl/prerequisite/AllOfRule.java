package com.lorlator.appl.prerequisite;

/**
 * Met when the block is met and all of its rules are.
 */
public class AllOfRule extends PrerequisiteRule {

    private final PrerequisiteRule[] rules;
    private final boolean blockMet;

    public AllOfRule(PrerequisiteRule[] rules, boolean blockMet) {
        this.rules = rules;
        this.blockMet = blockMet;
    }

    @Override
    public boolean isMet() {
        // An unmet block fails whatever the rules say.
        if (!blockMet) {
            return false;
        }
        // Stops at the first unmet rule; with no rules the result follows the block alone.
        for (PrerequisiteRule r : rules) {
            if (!r.isMet()) {
                return false;
            }
        }
        return true;
    }
}
