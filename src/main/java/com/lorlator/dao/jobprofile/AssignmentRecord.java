package com.lorlator.dao.jobprofile;

/** A learning assigned to a user for a competency. */
public class AssignmentRecord {
  private final String competencyId;
  private final String learningId;

  public AssignmentRecord(String competencyId, String learningId) {
    this.competencyId = competencyId;
    this.learningId = learningId;
  }

  public String getCompetencyId() {
    return competencyId;
  }

  public String getLearningId() {
    return learningId;
  }
}
