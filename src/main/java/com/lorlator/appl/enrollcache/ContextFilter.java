/*
 * Keeps records whose transcript entry belongs to the context's user, comparing user ids with
 * equals.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.base.Predicate;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * Keeps the records of the user of the context.
 */
final class ContextFilter implements Predicate<EnrollmentRecord> {
    private final Counter counter;
    private final EligibilityContext context;

    ContextFilter(Counter counter, EligibilityContext context) {
        this.counter = counter;
        this.context = context;
    }

    @Override
    public boolean apply(EnrollmentRecord record) {
        // Records without a transcript entry match nothing, and neither does anything when the
        // context's user id is null; getUserId itself throws for contexts that keep the
        // interface's default.
        return record.getTranscriptEntry() != null && context.getUserId() != null
                && context.getUserId().equals(record.getTranscriptEntry().getUserId());
    }
}
