/*
 * A grade source that asks another source for the context's records and keeps, in the source's
 * order, those whose transcript entry course code equals the sub-module's code.
 */
package com.lorlator.appl.enrollcache;

import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.tracking.node.source.GradeSource;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one sub-module of a program: those of the program source that are for the
 * sub-module's course.
 */
final class SubmoduleTracker extends GradeSource {
    private final GradeSource source;
    private final CourseSpec spec;
    private final BaseItem module;
    private final LearningSession programModule;
    /**
     * Its code is the one records are matched against; it must be non-null, since getCode is
     * called for every record that has a transcript entry.
     */
    private final ChargeItem submodule;
    private final ContextManager contextManager;

    SubmoduleTracker(GradeSource source, CourseSpec spec, BaseItem module, LearningSession programModule,
            ChargeItem submodule, ContextManager contextManager) {
        this.source = source;
        this.spec = spec;
        this.module = module;
        this.programModule = programModule;
        this.submodule = submodule;
        this.contextManager = contextManager;
    }

    @Override
    public List<EnrollmentRecord> findRecords(EligibilityContext context) {
        List<EnrollmentRecord> result = new ArrayList<>();
        for (EnrollmentRecord record : source.findRecords(context)) {
            // Records without a transcript entry are skipped before the code is read, and because
            // the sub-module code is the receiver of equals, records with a null course code are
            // dropped.
            if (record.getTranscriptEntry() != null
                    && submodule.getCode().equals(record.getTranscriptEntry().getCourseCode())) {
                result.add(record);
            }
        }
        // Each call returns a fresh list; for example, source records for courses A, B and A, with
        // sub-module code A, give a two-element list.
        return result;
    }
}
