package com.lorlator.appl.enrollcache;

import com.google.common.collect.Table;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.maintenance.CourseRecord;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.dao.records.RecordSource;

import java.util.List;

/**
 * What the enrolment cache resolves records for: the learner and access code, the records
 * gathered so far by user and key, and where they come from.
 */
public interface EligibilityContext {
    /**
     * Named in the exception messages below to tell which context was asked.
     */
    String getName();

    /** The records gathered so far, by user id and record key. */
    Table<String, String, List<CourseRecord>> getCells();

    String getType();

    String getKind();

    RecordSource getSource();

    /** The transcript entry of the learner in the enclosing course, or null. */
    TranscriptEntry2 getTranscript();

    // Record tables such as TableSource serve no learner: they do not answer the three below.

    default String getUserId() {
        // The three defaults throw, so a learner context must override all of them. Code that may
        // hold a table context must not call them.
        throw new UnsupportedOperationException("not a learner context: " + getName());
    }

    default String getAccessCode() {
        throw new UnsupportedOperationException("not a learner context: " + getName());
    }

    /** The record the learner is measured against, or null. */
    default EnrollmentRecord getTarget() {
        throw new UnsupportedOperationException("not a learner context: " + getName());
    }
}
