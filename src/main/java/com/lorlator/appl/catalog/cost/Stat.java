package com.lorlator.appl.catalog.cost;

/**
 * The cost of a course for a number of learners.
 */
public class Stat {
  private final int learnerCount;
  private final double cost;

  public Stat(int learnerCount, double cost) {
    this.learnerCount = learnerCount;
    this.cost = cost;
  }

  public int getLearnerCount() {
    return learnerCount;
  }

  public double getCost() {
    return cost;
  }
}
