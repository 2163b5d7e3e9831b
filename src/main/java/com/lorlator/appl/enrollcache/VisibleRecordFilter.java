/*
 * Keeps records whose transcript entry course id is in the course id list given at construction.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.base.Predicate;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.List;

/**
 * Keeps the records of the courses the grade summary shows.
 */
final class VisibleRecordFilter implements Predicate<EnrollmentRecord> {
    private final EnrollmentResolver resolver;
    /**
     * The list is held as given, not copied, and searched with List.contains, so each test scans
     * it linearly.
     */
    private final List<String> courseIds;

    VisibleRecordFilter(EnrollmentResolver resolver, List<String> courseIds) {
        this.resolver = resolver;
        this.courseIds = courseIds;
    }

    @Override
    public boolean apply(EnrollmentRecord record) {
        return record.getTranscriptEntry() != null && courseIds.contains(record.getTranscriptEntry().getCourseId());
    }
}
