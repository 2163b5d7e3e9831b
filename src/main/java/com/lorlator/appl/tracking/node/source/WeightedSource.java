/*
 * Filters another GradeSource's records, keeping those whose weight is above zero in their
 * original order; records with zero or negative weight are dropped.
 */
package com.lorlator.appl.tracking.node.source;

import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of another source that carry weight towards the target.
 */
public class WeightedSource extends GradeSource {

    private final GradeSource source;
    private final Object target;

    public WeightedSource(GradeSource source, Object target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public List<EnrollmentRecord> findRecords(EligibilityContext context) {
        // A new list on each call, so the wrapped source's list is never changed.
        List<EnrollmentRecord> result = new ArrayList<>();
        for (EnrollmentRecord r : source.findRecords(context)) {
            if (r.getWeight() > 0) {
                result.add(r);
            }
        }
        return result;
    }
}
