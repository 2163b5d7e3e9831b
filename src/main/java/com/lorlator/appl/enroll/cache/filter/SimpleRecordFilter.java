/*
 * Narrows the base filter: the target record is returned alone only when MATCHING accepts it and
 * it is resolved for the inherited spec; otherwise the result is an empty list.
 */
package com.lorlator.appl.enroll.cache.filter;

import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.Collections;
import java.util.List;

/** The record the learner is measured against, when it settles the course spec. */
public class SimpleRecordFilter extends BaseRecordFilter {

    public SimpleRecordFilter(CourseSpec spec) {
        super(spec);
    }

    @Override
    public List<EnrollmentRecord> findRecords(EligibilityContext context) {
        EnrollmentRecord target = context.getTarget();
        // MATCHING is tested first, so isResolvedFor is only called on a target the predicate
        // accepted; as in the base class, the result is immutable.
        return EnrollmentRecord.MATCHING.test(target) && target.isResolvedFor(spec)
                ? Collections.singletonList(target) : Collections.emptyList();
    }
}
