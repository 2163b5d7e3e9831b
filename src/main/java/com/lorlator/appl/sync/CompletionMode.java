package com.lorlator.appl.sync;

import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enroll.cache.eligibility.CourseSpecRule;

/**
 * When an enrollment of a synchronized program counts as done: on completion only, or on completion
 * or reaching the target.
 */
public enum CompletionMode {
    COMPLETE_ONLY,
    COMPLETE_OR_ON_TARGET;

    /** The eligibility rule of the spec's records. */
    public EligibilityRule createRule(CourseSpec spec) {
        // Every mode returns a CourseSpecRule for the spec.
        return new CourseSpecRule(spec);
    }
}
