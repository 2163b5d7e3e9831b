/*
 * Keeps records whose transcript entry course id is among the ids the term grade summary lists.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.base.Predicate;
import com.lorlator.appl.transcript.TermGrades;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * Keeps the records of the courses that make up a combined grade.
 */
final class TermGradeFilter implements Predicate<EnrollmentRecord> {
    private final EnrollmentResolver resolver;
    private final TermGrades summary;

    TermGradeFilter(EnrollmentResolver resolver, TermGrades summary) {
        this.resolver = resolver;
        this.summary = summary;
    }

    @Override
    public boolean apply(EnrollmentRecord record) {
        // getCourseIds is read again for every record tested, so the predicate follows whatever
        // the summary returns at test time; records without a transcript entry are rejected.
        return record.getTranscriptEntry() != null
                && summary.getCourseIds().contains(record.getTranscriptEntry().getCourseId());
    }
}
