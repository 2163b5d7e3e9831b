/*
 * Decorates another record filter and flattens it one level: each composite record that has a
 * child list is replaced by its children, and other records pass as they are, in source order.
 */
package com.lorlator.appl.enroll.cache.filter;

import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.ArrayList;
import java.util.List;

/** The records of the source, with composite (wrapping) records replaced by the records they wrap. */
public class WrappingRecordFilter extends RecordFilter {
    private final RecordFilter source;

    public WrappingRecordFilter(RecordFilter source) {
        this.source = source;
    }

    @Override
    public List<EnrollmentRecord> findRecords(EligibilityContext context) {
        List<EnrollmentRecord> result = new ArrayList<>();
        for (EnrollmentRecord r : source.findRecords(context)) {
            // A composite whose children are null is kept as itself rather than dropped, and
            // children are not flattened further, so nested composites stay.
            if (r.isComposite() && r.getChildren() != null) {
                result.addAll(r.getChildren());
            } else {
                result.add(r);
            }
        }
        return result;
    }
}
