/*
 * Checks the scale ProgressTracker derives from a percentage string at each band edge, for example
 * 76 to 0.97 and 75 to 0.72, and that text that is not a number, or null, gives 0.7.
 */
package com.lorlator.appl.article;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ProgressTrackerTest {

  @Test
  void eachPercentageBandHasItsScaleAndBadInputFallsBack() {
    String[] percents = {"76", "75", "67", "66", "51", "50", "34", "33", "26", "25", "x", null};
    float[] scales = {0.97f, 0.72f, 0.72f, 0.63f, 0.63f, 0.47f, 0.47f, 0.3f, 0.3f, 0.22f, 0.7f, 0.7f};
    for (int i = 0; i < percents.length; i++) {
      assertEquals(scales[i], new ProgressTracker(percents[i]).getScale(), percents[i]);
    }
  }
}
