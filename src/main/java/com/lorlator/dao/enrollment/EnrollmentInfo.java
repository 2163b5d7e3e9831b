package com.lorlator.dao.enrollment;

import com.lorlator.appl.transcript.TranscriptEntry2;

import java.util.List;

/** What an enrollment processor knows of a user's enrollment in a session, as it passes it on. */
public class EnrollmentInfo {
  /** The user's transcript entries of the course so far. */
  public final List<TranscriptEntry2> entries;
  /** The session the enrollment is for, or null. */
  public final String sessionId;

  public EnrollmentInfo(List<TranscriptEntry2> entries, String sessionId) {
    // The list is held as given, so whoever passed it can still change it.
    this.entries = entries;
    this.sessionId = sessionId;
  }
}
