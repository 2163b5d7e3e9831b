package com.lorlator.appl.manager;

import com.lorlator.appl.course.CourseStatus;

import java.sql.Timestamp;

/** What an access to a module records: the status reached, when it was completed, and the session (child) taken. */
public class ScriptTags {
	private final CourseStatus status;
	private final Timestamp completionDate;
	private final String childTrainingId;
	private final String displayId;

	public ScriptTags(CourseStatus status, Timestamp completionDate, String childTrainingId, String displayId) {
		// Values are stored as given and never changed, and each may be null.
		this.status = status;
		this.completionDate = completionDate;
		this.childTrainingId = childTrainingId;
		this.displayId = displayId;
	}

	public CourseStatus getStatus() { return status; }
	public Timestamp getCompletionDate() { return completionDate; }
	public String getChildTrainingId() { return childTrainingId; }
	public String getDisplayId() { return displayId; }
}
