/*
 * Keeps records whose transcript entry status CourseStatus.isRegistered accepts and rejects
 * records without a transcript entry; unlike EnrolledFilter, it tests registration rather than
 * activity.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * Keeps the records of enrolments the learner is registered in.
 */
final class EnrolledPredicate implements Predicate<EnrollmentRecord> {
    private final GroupEnrollmentNode node;

    EnrolledPredicate(GroupEnrollmentNode node) {
        this.node = node;
    }

    @Override
    public boolean apply(EnrollmentRecord record) {
        return record.getTranscriptEntry() != null && CourseStatus.isRegistered(record.getTranscriptEntry().getStatus());
    }
}
