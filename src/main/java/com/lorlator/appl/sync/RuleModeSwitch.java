package com.lorlator.appl.sync;

/**
 * Maps the ordinal of a course spec's rule mode to the case of ObjectListLoader.createQuery:
 * the first mode (unrestricted) to 1, the second (by course spec) to 2.
 */
final class RuleModeSwitch {

    /**
     * Indexed by RuleMode ordinal: UNRESTRICTED (0) gives case 1, COURSE_SPEC (1) gives case 2. A
     * new mode needs an entry here, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    static final int[] caseIndex = {1, 2};

    private RuleModeSwitch() {
    }
}
