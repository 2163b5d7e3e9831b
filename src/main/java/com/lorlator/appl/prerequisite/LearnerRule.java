/*
 * A prerequisite rule that is met when any of the learner's transcript records for the
 * prerequisite module, or for one of its substitutes, has a complete status.
 */
package com.lorlator.appl.prerequisite;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;

/**
 * A learning pathway completion: met when the learner has completed the prerequisite pathway.
 */
public class LearnerRule extends PrerequisiteRule {

    private final ContextManager context;
    private final Connection connection;
    private final User2 learner;
    private final String sectionId;
    private final Prerequisite prerequisite;
    private final List<TranscriptEntry2> completions;

    public LearnerRule(ContextManager context, Connection connection, User2 learner, String sectionId,
            Prerequisite prerequisite, List<TranscriptEntry2> completions) {
        this.context = context;
        this.connection = connection;
        this.learner = learner;
        this.sectionId = sectionId;
        this.prerequisite = prerequisite;
        this.completions = completions;
    }

    @Override
    public boolean isMet() {
        // recordsFor matches learning ids against the prerequisite and all of its substitutes, so
        // a completed substitute also satisfies this rule.
        for (TranscriptEntry2 e : recordsFor(prerequisite, completions)) {
            // The check type is not consulted here, unlike in CourseRule, so only a complete
            // status counts and an enrolment alone does not.
            if (CourseStatus.isComplete(e.getStatus())) {
                return true;
            }
        }
        // If there are no matching records, or none of them is complete, the rule is unmet; an
        // empty completions list always gives false.
        return false;
    }
}
