/*
 * A Guava predicate that keeps records whose transcript entry status CourseStatus.isCompleted
 * accepts; it rejects records that have no transcript entry.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * Keeps the completed records.
 */
final class CompleteOnlyFilter implements Predicate<EnrollmentRecord> {
    private final EnrollmentResolver resolver;

    CompleteOnlyFilter(EnrollmentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public boolean apply(EnrollmentRecord record) {
        // The null check comes first, so getStatus is never called on a missing entry.
        return record.getTranscriptEntry() != null && CourseStatus.isCompleted(record.getTranscriptEntry().getStatus());
    }
}
