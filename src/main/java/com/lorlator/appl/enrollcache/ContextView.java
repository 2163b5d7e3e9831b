package com.lorlator.appl.enrollcache;

import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * The context as one node sees it.
 */
final class ContextView implements EligibilityContext {
  private final EligibilityContext context;
  private final AbstractEnrollmentNode node;

  ContextView(EligibilityContext context, AbstractEnrollmentNode node) {
    this.context = context;
    this.node = node;
  }

  @Override
  public String getUserId() {
    return context.getUserId();
  }

  @Override
  public String getAccessCode() {
    return context.getAccessCode();
  }

  @Override
  public EnrollmentRecord getTarget() {
    return context.getTarget();
  }

  @Override
  public TranscriptEntry2 getTranscript() {
    return context.getTranscript();
  }
}
