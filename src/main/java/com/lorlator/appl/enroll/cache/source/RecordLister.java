package com.lorlator.appl.enroll.cache.source;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists the enrolment records of a spec by session, and indexes records by learner.
 */
public class RecordLister {
    private final CourseSpec spec;

    public RecordLister(CourseSpec spec) {
        this.spec = spec;
    }

    /** The records of the course that are in the given session. */
    public List<EnrollmentRecord> findRecords(String course, String sessionId) {
        List<EnrollmentRecord> result = new ArrayList<>();
        for (EnrollmentRecord record : spec.getEnrollments(course)) {
            // Records without a transcript entry are skipped. A null session id matches only
            // entries whose session id is also null.
            if (record.getTranscriptEntry() != null && Objects.equals(sessionId, record.getTranscriptEntry().getSessionId())) {
                result.add(record);
            }
        }
        return result;
    }

    /** The records indexed by the id of their learner; the key is the code they were listed for. */
    public ListMultimap<String, EnrollmentRecord> list(String key, List<EnrollmentRecord> records) {
        ListMultimap<String, EnrollmentRecord> result = ArrayListMultimap.create();
        for (EnrollmentRecord record : records) {
            if (record.getTranscriptEntry() != null) {
                // A learner with several records keeps them all, in input order. Records lacking a
                // transcript entry are dropped.
                result.put(record.getTranscriptEntry().getUserId(), record);
            }
        }
        return result;
    }
}
