package com.lorlator.appl.tracking.node.source;

import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.List;

/**
 * Where the records that grade a learner's enrollment come from.
 */
public abstract class GradeSource {

    /** The learner's records that count for the context. */
    public abstract List<EnrollmentRecord> findRecords(EligibilityContext context);
}
