package com.lorlator.view.test.player;

import com.lorlator.appl.assessment.Assessment;

/** Decisions on how an assessment's player shows it. */
public final class AssessmentViews {

    private AssessmentViews() {
    }

    /** Whether the assessment is scored: it has points to reach or a passing score to meet. */
    public static boolean isScored(Assessment assessment) {
        // A positive maximum score or a required pass makes it scored. A maximum of zero without a
        // required pass does not.
        return assessment.getMaxScore() > 0 || assessment.requiresPassing();
    }
}
