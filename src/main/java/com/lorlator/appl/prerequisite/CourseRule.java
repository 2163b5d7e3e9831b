package com.lorlator.appl.prerequisite;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CheckType;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.dao.appl.catalog.CatalogDao2;

import java.util.List;

/**
 * Met when the learner has a record of the prerequisite module (or a substitute) whose status
 * satisfies the check: any record for "enrolled or better", a completed one otherwise.
 */
public class CourseRule extends PrerequisiteRule {

    private final String sectionId;
    private final Feature learningType;
    private final Prerequisite prerequisite;
    private final CatalogDao2 catalog;
    private final List<TranscriptEntry2> completions;

    public CourseRule(String sectionId, Feature learningType, Prerequisite prerequisite, CatalogDao2 catalog,
            List<TranscriptEntry2> completions) {
        this.sectionId = sectionId;
        this.learningType = learningType;
        this.prerequisite = prerequisite;
        this.catalog = catalog;
        this.completions = completions;
    }

    @Override
    public boolean isMet() {
        for (TranscriptEntry2 e : recordsFor(prerequisite, completions)) {
            // For "enrolled or better", any record of the module or a substitute counts, whatever
            // its status; otherwise a complete status is needed. No records means not met.
            if (prerequisite.getCheckType() == CheckType.OVERALL_STATUS_IS_ENROLLED_OR_BETTER || CourseStatus.isComplete(e.getStatus())) {
                return true;
            }
        }
        return false;
    }
}
