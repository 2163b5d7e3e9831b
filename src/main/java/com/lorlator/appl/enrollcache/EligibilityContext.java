package com.lorlator.appl.enrollcache;

import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * The learner and access code a node of the enrolment cache resolves records for.
 */
public interface EligibilityContext {
  String getUserId();

  String getAccessCode();

  /** The record the learner is measured against, or null. */
  EnrollmentRecord getTarget();

  /** The transcript entry of the learner in the enclosing course, or null. */
  TranscriptEntry2 getTranscript();
}
