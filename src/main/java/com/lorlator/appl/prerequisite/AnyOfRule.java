package com.lorlator.appl.prerequisite;

/**
 * Met when the block is met and one of its rules is.
 */
public class AnyOfRule extends PrerequisiteRule {

    private final PrerequisiteRule[] rules;
    private final boolean blockMet;

    public AnyOfRule(PrerequisiteRule[] rules, boolean blockMet) {
        this.rules = rules;
        this.blockMet = blockMet;
    }

    @Override
    public boolean isMet() {
        // An unmet block fails whatever the rules say.
        if (!blockMet) {
            return false;
        }
        // Stops at the first met rule; with no rules this is never met.
        for (PrerequisiteRule r : rules) {
            if (r.isMet()) {
                return true;
            }
        }
        return false;
    }
}
