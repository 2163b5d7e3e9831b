package com.lorlator.appl.ar.result;

/** When a learner is shown the result of a test; the code is what is stored. */
public enum ResultDisplayPolicy {
    /**
     * The codes are what is stored; changing one makes stored rows with the old code read as
     * NEVER.
     */
    ALWAYS("A"), IF_PASSED("P"), NEVER("N");

    public final String code;

    ResultDisplayPolicy(String code) {
        this.code = code;
    }

    /** The policy of the stored code; NEVER for an unknown code. */
    public static ResultDisplayPolicy fromCode(String code) {
        for (ResultDisplayPolicy policy : values()) {
            if (policy.code.equals(code)) {
                return policy;
            }
        }
        return NEVER;
    }
}
