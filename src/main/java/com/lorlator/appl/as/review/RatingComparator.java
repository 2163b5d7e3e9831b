package com.lorlator.appl.as.review;

public class RatingComparator {

  private final ScoreCard owner;

  public RatingComparator(ScoreCard owner) {
    this.owner = owner;
  }

}
