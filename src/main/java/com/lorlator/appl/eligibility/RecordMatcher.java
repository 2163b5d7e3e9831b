/*
 * Guava predicate that matches an enrolment record to one session by its entry's parent key and
 * session id, and by instructor when one is set.
 */
package com.lorlator.appl.eligibility;

import com.google.common.base.Predicate;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.Objects;

/**
 * Keeps the history records of a session: same parent and session, and the same instructor when
 * one is given.
 */
public final class RecordMatcher implements Predicate<EnrollmentRecord> {
  private final TranscriptDateResolver resolver;
  private final String parent;
  private final String sessionId;
  private final String instructor;

  public RecordMatcher(TranscriptDateResolver resolver, String parent, String sessionId, String instructor) {
    this.resolver = resolver;
    this.parent = parent;
    this.sessionId = sessionId;
    this.instructor = instructor;
  }

  @Override
  public boolean apply(EnrollmentRecord record) {
    TranscriptEntry2 entry = record.getEntry();
    // Objects.equals lets a null parent or session id match only a null key on the entry; a null
    // instructor skips that check, so records of any instructor pass.
    return entry != null && Objects.equals(parent, entry.getParentKey()) && Objects.equals(sessionId, entry.getSessionId())
        && (instructor == null || instructor.equals(record.getInstructorId()));
  }
}
