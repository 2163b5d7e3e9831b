/*
 * Tests single bits of a course's feature flags; each check masks the flags with one constant, so
 * one value can carry several features at once.
 */
package com.lorlator.core.feature;

/**
 * The features a course allows, as bits of its feature flags.
 */
public final class FeatureChecks {

    /**
     * Values 1, 2, 4 and 8: flags of 9 allow feedback and self-paced study only.
     */
    public static final int FEEDBACK = 1;
    public static final int EXAM = 1 << 1;
    public static final int SELF_EVALUATION = 1 << 2;
    public static final int SELF_PACED = 1 << 3;

    private FeatureChecks() {
    }

    public static boolean allowsFeedback(final int flags) {
        return (flags & FEEDBACK) != 0;
    }

    public static boolean allowsExam(final int flags) {
        return (flags & EXAM) != 0;
    }

    public static boolean allowsSelfEvaluation(final int flags) {
        return (flags & SELF_EVALUATION) != 0;
    }

    public static boolean allowsSelfPaced(final int flags) {
        return (flags & SELF_PACED) != 0;
    }
}
