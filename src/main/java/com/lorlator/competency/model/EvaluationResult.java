package com.lorlator.competency.model;

/** The result of evaluating a learner against a competency of a plan: the competency, level reached and whether it is met. */
public class EvaluationResult {
  private final String competencyId;
  /**
   * Kept apart from met; nothing here derives one from the other.
   */
  private final int level;
  private final boolean met;

  public EvaluationResult(String competencyId, int level, boolean met) {
    this.competencyId = competencyId;
    this.level = level;
    this.met = met;
  }

  public String getCompetencyId() {
    return competencyId;
  }

  public int getLevel() {
    return level;
  }

  public boolean isMet() {
    return met;
  }
}
