/*
 * A prerequisite rule that is met only when the learner has no transcript record of the
 * prerequisite module or any of its substitutes, whatever the status of such a record.
 */
package com.lorlator.appl.prerequisite;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.dao.appl.catalog.CatalogDao2;

import java.util.List;

/**
 * "Not previously enrolled": met when the learner has no record of the prerequisite module.
 */
public class LearningTypeRule extends PrerequisiteRule {

    private final String sectionId;
    private final Feature learningType;
    private final Prerequisite prerequisite;
    private final CatalogDao2 catalog;
    private final List<TranscriptEntry2> completions;

    public LearningTypeRule(String sectionId, Feature learningType, Prerequisite prerequisite, CatalogDao2 catalog,
            List<TranscriptEntry2> completions) {
        this.sectionId = sectionId;
        this.learningType = learningType;
        this.prerequisite = prerequisite;
        this.catalog = catalog;
        this.completions = completions;
    }

    @Override
    public boolean isMet() {
        // Any matching record fails the rule, whatever its status. An empty completions list, or
        // one without the module and its substitutes, makes the rule met.
        return recordsFor(prerequisite, completions).isEmpty();
    }
}
