package com.lorlator.dao.jobprofile;

/** A learning assigned to a user for a competency. */
public class AssignmentRecord extends com.lorlator.appl.LearningRecord {
	private final String competencyId;

	public AssignmentRecord(String competencyId, String learningId) {
		// Only the learning id reaches the learning record; its other two arguments are null.
		super(learningId, null, null);
		this.competencyId = competencyId;
	}

	public String getCompetencyId() {
		return competencyId;
	}
}
