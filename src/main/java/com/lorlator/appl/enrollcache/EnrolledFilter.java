/*
 * Keeps records whose transcript entry status CourseStatus.isActive accepts; a record with no
 * transcript entry is rejected before its status is read.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * Keeps the records of active enrolments.
 */
final class EnrolledFilter implements Predicate<EnrollmentRecord> {
    private final Counter counter;

    EnrolledFilter(Counter counter) {
        this.counter = counter;
    }

    @Override
    public boolean apply(EnrollmentRecord record) {
        return record.getTranscriptEntry() != null && CourseStatus.isActive(record.getTranscriptEntry().getStatus());
    }
}
