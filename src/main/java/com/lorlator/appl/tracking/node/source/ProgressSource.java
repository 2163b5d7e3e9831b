/*
 * Supplies the records for progress-based grading: the context's target record alone when
 * EnrollmentRecord.MATCHING accepts it, otherwise nothing.
 */
package com.lorlator.appl.tracking.node.source;

import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.Collections;
import java.util.List;

/**
 * Grades by progress: the learner's target record counts once it has a transcript entry.
 */
public class ProgressSource extends GradeSource {

    private final CourseSpec spec;

    public ProgressSource(CourseSpec spec) {
        this.spec = spec;
    }

    @Override
    public List<EnrollmentRecord> findRecords(EligibilityContext context) {
        EnrollmentRecord target = context.getTarget();
        // Both results are immutable lists from Collections, so a caller can't add records to
        // them.
        return EnrollmentRecord.MATCHING.test(target) ? Collections.singletonList(target) : Collections.emptyList();
    }
}
