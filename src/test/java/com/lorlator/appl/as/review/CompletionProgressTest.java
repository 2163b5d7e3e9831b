/*
 * Checks getPercentComplete: (3, 3) gives 75 while the participant is not started and 100 once
 * finished, (3, 2) gives 67, and (0, 0) gives 100.
 */
package com.lorlator.appl.as.review;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CompletionProgressTest {

  @Test
  void anUnfinishedParticipantStaysUnderAHundred() {
    assertEquals(75, new CompletionProgress(3, 3).getPercentComplete(ParticipantState.NOT_STARTED));
    assertEquals(100, new CompletionProgress(3, 3).getPercentComplete(ParticipantState.FINISHED));
    assertEquals(67, new CompletionProgress(3, 2).getPercentComplete(ParticipantState.FINISHED));
    assertEquals(100, new CompletionProgress(0, 0).getPercentComplete(ParticipantState.FINISHED));
  }
}
