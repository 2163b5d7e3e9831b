package com.lorlator.tx.instructor;

/**
 * A session an instructor teaches, as the teaching report lists it, with its rating.
 */
public class TeachInstance {

  /**
   * Course and session ids form the pair TeachReview.loadRatings binds and looks ratings up by.
   */
  public String courseId;

  public String sessionId;

  public String title;

  public String instructorId;

  /** Average rating the learners gave, null while not rated. */
  public Float rating;
}
