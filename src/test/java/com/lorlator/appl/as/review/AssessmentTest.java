/*
 * Builds an Assessment from a Review2 and checks its starting status, owner name and hidden flag.
 * It then adds a primary and a reviewee and checks the lookups by role and the active and finished
 * queries.
 */
package com.lorlator.appl.as.review;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class AssessmentTest {

  @Test
  void startsFromTheReviewAndFindsItsParticipants() {
    final Review2 review = new Review2();
    review.setSummary("Owner");
    review.setSelectionOpen(true);
    review.setConfirmed(true);
    // With selection open and confirmed, the status starts at SELECT_REVIEWER, and the review's
    // summary serves as the owner name.
    final Assessment assessment = new Assessment(review, "strategy", null, null);
    assertEquals(ReviewStatus.SELECT_REVIEWER, assessment.getStatus());
    assertEquals("Owner", assessment.getOwnerName());
    assertTrue(assessment.isHidden());

    // createFor sets the starting state by role: WAITING_RATING_CONTROL for the primary and
    // WAITING_SELECTION for the reviewee.
    final ReviewerEntry primary = ReviewerEntry.createFor(review, ParticipantRole.PRIMARY);
    primary.setNote("p1");
    final ReviewerEntry reviewee = ReviewerEntry.createFor(review, ParticipantRole.REVIEWEE);
    reviewee.setNote("r1");
    assertEquals(ParticipantState.WAITING_RATING_CONTROL, primary.getStatus());
    assertEquals(ParticipantState.WAITING_SELECTION, reviewee.getStatus());
    assessment.addParticipant(primary);
    assessment.addParticipant(reviewee);
    assertEquals(primary, assessment.getPrimaryParticipant());
    assertEquals(List.of(reviewee), assessment.getParticipantsByRole(ParticipantRole.REVIEWEE));

    // Once the reviewee is finished it drops out of the active list. hasParticipant then no longer
    // finds its note r1 but still finds p1, and hasFinishedParticipant turns true.
    reviewee.setStatus(ParticipantState.FINISHED);
    assertEquals(List.of(primary), assessment.getActiveParticipants());
    assertTrue(assessment.hasParticipant("p1"));
    assertFalse(assessment.hasParticipant("r1"));
    assertTrue(assessment.hasFinishedParticipant());
  }
}
