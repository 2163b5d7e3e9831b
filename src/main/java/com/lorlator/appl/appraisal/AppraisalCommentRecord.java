/*
 * Holds one sign-off row as public final fields set once by the constructor: the record, appraisal
 * and section ids, the final comments of the three roles, the compliance attitude, the acceptance
 * and career-dialogue flags, and the time of the last update.
 */
package com.lorlator.appl.appraisal;

import java.sql.Timestamp;

/** The sign-off of an appraisal section: the final comments and acceptances of each role. */
public class AppraisalCommentRecord {
	public final String id;
	public final String appraisalId;
	public final String sectionId;
	public final String appraiseeComment;
	public final String appraiserComment;
	public final String superAppraiserComment;
	public final String complianceAttitude;
	/**
	 * The three acceptance flags match the APPRAISEE_, APPRAISER_ and SUPER_APPRAISER_ACCEPTANCE
	 * fields, each of which is filled in by its own role.
	 */
	public final boolean appraiseeAccepted;
	public final boolean appraiserAccepted;
	public final boolean superAppraiserAccepted;
	public final boolean careerDevDialogue;
	public final Timestamp updatedOn;

	public AppraisalCommentRecord(String id, String appraisalId, String sectionId, String appraiseeComment,
			String appraiserComment, String superAppraiserComment, String complianceAttitude, boolean appraiseeAccepted,
			boolean appraiserAccepted, boolean superAppraiserAccepted, boolean careerDevDialogue, Timestamp updatedOn) {
		this.id = id;
		this.appraisalId = appraisalId;
		this.sectionId = sectionId;
		this.appraiseeComment = appraiseeComment;
		this.appraiserComment = appraiserComment;
		this.superAppraiserComment = superAppraiserComment;
		this.complianceAttitude = complianceAttitude;
		this.appraiseeAccepted = appraiseeAccepted;
		this.appraiserAccepted = appraiserAccepted;
		this.superAppraiserAccepted = superAppraiserAccepted;
		this.careerDevDialogue = careerDevDialogue;
		this.updatedOn = updatedOn;
	}
}
