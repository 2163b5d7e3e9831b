/*
 * Checks that ScoreSplit puts score cards below or above baseline 3, judging either by deviation
 * or by primary score as the flag given to addScored chooses.
 */
package com.lorlator.appl.as.review;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ScoreSplitTest {

  @Test
  void splitsByDeviationOrByPrimaryScoreAgainstTheBaseline() {
    final ScoreCard low = new ScoreCard("low", "Low", 3);
    low.addWeighted(2, 1);
    final ScoreCard rated = new ScoreCard("rated", "Rated", 3);
    rated.addWeighted(2, 1);
    rated.addRating(new Rating("p", ParticipantRole.PRIMARY), 4);
    final ScoreSplit byAverage = new ScoreSplit();
    byAverage.addScored(low, false);
    byAverage.addScored(rated, false);
    // Judged by deviation, both cards average 2, under 3, so the primary rating of rated does not
    // count.
    assertEquals(List.of(low, rated), byAverage.getBelowThreshold());
    final ScoreSplit byPrimary = new ScoreSplit();
    byPrimary.addScored(low, true);
    byPrimary.addScored(rated, true);
    // Judged by primary score, the rating of 4 lifts rated above 3. low, with no rating, keeps its
    // average 2 and stays below.
    assertEquals(List.of(low), byPrimary.getBelowThreshold());
    assertEquals(List.of(rated), byPrimary.getAboveThreshold());
  }
}
