package com.lorlator.appl.questionpool.model;

import com.lorlator.appl.assessment.response.ResponseEntry;

/**
 * How the answers to a question are scored.
 */
public class ScoringRule {

  /** The response to store for the given answer. */
  public ResponseEntry createResponse(String answer) {
    return new ResponseEntry(answer);
  }
}
