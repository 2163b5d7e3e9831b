/*
 * Decorates another record filter and passes on, in source order, each record that is completed or
 * whose score is at least the target; a null target passes every record.
 */
package com.lorlator.appl.enroll.cache.filter;

import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.ArrayList;
import java.util.List;

/** The records of the source that are completed or whose score reaches the target score. */
public class TargetRecordFilter extends RecordFilter {
    private final RecordFilter source;
    private final Double target;

    public TargetRecordFilter(RecordFilter source, Double target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public List<EnrollmentRecord> findRecords(EligibilityContext context) {
        List<EnrollmentRecord> result = new ArrayList<>();
        for (EnrollmentRecord r : source.findRecords(context)) {
            // A completed record passes even with a low or null score; for example, with a target
            // of 70.0, an incomplete record scoring 65.0 is dropped and one scoring 70.0 is kept.
            if (r.isCompleted() || target == null || (r.getScore() != null && r.getScore() >= target)) {
                result.add(r);
            }
        }
        return result;
    }
}
