/*
 * Base class of the prerequisite rules. Subclasses decide isMet, and evaluate wraps that answer in
 * a Logger together with an action result. recordsFor narrows a learner's transcript entries to
 * those for a prerequisite module or its substitutes.
 */
package com.lorlator.appl.prerequisite;

import com.lorlator.appl.course.ActionResult;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.catalog.listing.SubstituteModule;
import com.lorlator.appl.transcript.TranscriptEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * A prerequisite check of a module section.
 */
public abstract class PrerequisiteRule {

    public abstract boolean isMet();

    /** The outcome of this rule. */
    public Logger evaluate() {
        Logger result = new Logger();
        result.setMet(isMet());
        // The value is read back from result so that met and the action result always agree: met
        // gives VALIDATION_OK_SO_FAR, and unmet gives FAILED.
        result.setActionResult(result.isMet() ? ActionResult.VALIDATION_OK_SO_FAR : ActionResult.FAILED);
        return result;
    }

    /** The learner's records for the prerequisite module or one of its substitutes. */
    static List<TranscriptEntry2> recordsFor(Prerequisite prereq, List<TranscriptEntry2> completions) {
        List<String> ids = new ArrayList<>();
        // The main module id goes first and the substitutes follow, so module M with substitutes
        // S1 and S2 gives [M, S1, S2].
        ids.add(prereq.getLearningId());
        for (SubstituteModule s : prereq.getSubstituteModules()) {
            ids.add(s.getLearningObjectId());
        }
        List<TranscriptEntry2> result = new ArrayList<>();
        for (TranscriptEntry2 e : completions) {
            // contains compares with equals, and the entries that match keep their transcript
            // order; an entry matching several ids is still added once.
            if (ids.contains(e.getLearningId())) {
                result.add(e);
            }
        }
        return result;
    }
}
