/*
 * Checks ScoreCard's weighted average against baseline 3, its deviation from that baseline, and
 * which rating becomes the primary score and how ratings are ordered.
 */
package com.lorlator.appl.as.review;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ScoreCardTest {

  @Test
  void weightedAverageAndDeviationFromTheBaseline() {
    final ScoreCard card = new ScoreCard("c", "C", 3);
    card.addWeighted(5, 0);
    // With only a zero weight, the deviation is -3, as if the average were 0.
    assertEquals(-3f, card.getDeviation(), 0f);
    card.addWeighted(4, 1);
    card.addWeighted(2, 3);
    // (5·0 + 4·1 + 2·3) / (0 + 1 + 3) = 10 / 4 = 2.5, and the deviation is 2.5 − 3 = −0.5. With no
    // rating, the primary score equals the average.
    assertEquals(2.5f, card.getAverage(), 1e-6);
    assertEquals(-0.5f, card.getDeviation(), 1e-6);
    assertEquals(2.5f, card.getPrimaryScore(), 1e-6);
  }

  @Test
  void primaryRatingWinsAndRatingsSortByRoleThenScoreHighestFirst() {
    final ScoreCard card = new ScoreCard("c", "C", 3);
    card.addRating(new Rating("r1", ParticipantRole.REVIEWEE), 5);
    card.addRating(new Rating("p1", ParticipantRole.PRIMARY), 2);
    card.addRating(new Rating("p2", ParticipantRole.PRIMARY), 4);
    // The first primary rating (2) wins over the later primary 4 and the reviewee's 5. Sorting
    // puts primaries first, highest score first.
    assertEquals(2f, card.getPrimaryScore(), 0f);
    assertEquals(List.of("p2", "p1", "r1"),
        card.getSortedRatings().stream().map(p -> p.first.getRaterId()).collect(Collectors.toList()));
  }
}
