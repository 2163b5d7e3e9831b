package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.transcript.TranscriptEntry2;

/**
 * The part of the learning space a training record opens: the sessions of its learning object.
 */
public final class LearningSpaceScope {

  private final String learningId;

  private final String sessionId;

  /**
   * Both ids are taken when the scope is built, so later changes to the record do not reach it.
   */
  public LearningSpaceScope(TranscriptEntry2 entry) {
    this.learningId = entry.getLearningId();
    this.sessionId = entry.getSessionId();
  }

  public String getLearningId() {
    return learningId;
  }

  /** The session the record is enrolled in, or null. */
  public String getSessionId() {
    return sessionId;
  }
}
