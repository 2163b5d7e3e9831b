package com.lorlator.dao.jobprofile;

import java.sql.Timestamp;

/**
 * One recorded resolution of a requirement for a user: the training that met it, the version it
 * was met for, when it was completed and recorded, and when it expires.
 */
public class HistoryEntry {
	private final String userId;
	private final String requirementKey;
	private final String trainingId;
	private final String versionKey;
	private final Timestamp completionDate;
	private final Timestamp expirationDate;
	private final Timestamp recordedDate;

	/**
	 * Values are stored as passed, with no null checks. The timestamps are not copied, so later
	 * changes to them by the caller show here.
	 */
	public HistoryEntry(String userId, String requirementKey, String trainingId, String versionKey,
			Timestamp completionDate, Timestamp expirationDate, Timestamp recordedDate) {
		this.userId = userId;
		this.requirementKey = requirementKey;
		this.trainingId = trainingId;
		this.versionKey = versionKey;
		this.completionDate = completionDate;
		this.expirationDate = expirationDate;
		this.recordedDate = recordedDate;
	}

	public String getUserId() {
		return userId;
	}

	public String getRequirementKey() {
		return requirementKey;
	}

	public String getTrainingId() {
		return trainingId;
	}

	public String getVersionKey() {
		return versionKey;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}

	public Timestamp getExpirationDate() {
		return expirationDate;
	}

	/** The same as {@link #getExpirationDate()}. */
	public Timestamp getExpiryDate() {
		return expirationDate;
	}

	public Timestamp getRecordedDate() {
		return recordedDate;
	}
}
