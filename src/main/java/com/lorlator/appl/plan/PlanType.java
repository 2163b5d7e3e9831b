package com.lorlator.appl.plan;

/** The kinds of resource plan; the integrated instructor plan combines sessions and instructors in one view. */
public enum PlanType {
    /**
     * Only INTEGRATED_INSTRUCTOR is combined, so it is the only type without the toolbar.
     */
    FACILITY(false), INSTRUCTOR(false), INTEGRATED_INSTRUCTOR(true), TRAINING_RESOURCE(false);

    private final boolean combined;

    PlanType(boolean combined) {
        this.combined = combined;
    }

    /** Whether the plan shows the toolbar: the single plans do; the combined plan has its own controls. */
    public boolean hasToolbar() {
        return !combined;
    }

    public boolean isCombined() { return combined; }
}
