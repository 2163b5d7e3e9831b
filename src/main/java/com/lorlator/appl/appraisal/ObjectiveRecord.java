/*
 * Holds the fixed ratings, not-applicable flag and comments of one goal, and maps a column name to
 * one of them so callers can read the record by column.
 */
package com.lorlator.appl.appraisal;

/** The ratings and comments of a goal in an appraisal. */
public class ObjectiveRecord {
	public final String entryCode;
	public final String recordCode;
	public final String appraiseeRating;
	public final String appraiserRating;
	public final String agreedRating;
	public final boolean notApplicable;
	public final String appraiseeComments;
	public final String appraiserComments;

	public ObjectiveRecord(String entryCode, String recordCode, String appraiseeRating, String appraiserRating,
			String agreedRating, boolean notApplicable, String appraiseeComments, String appraiserComments) {
		this.entryCode = entryCode;
		this.recordCode = recordCode;
		this.appraiseeRating = appraiseeRating;
		this.appraiserRating = appraiserRating;
		this.agreedRating = agreedRating;
		this.notApplicable = notApplicable;
		this.appraiseeComments = appraiseeComments;
		this.appraiserComments = appraiserComments;
	}

	/** The value of the column (a rating or comment column, by name). */
	public Object getValue(Object column) {
		// String.valueOf turns a null column into the text "null", which matches no case and so
		// yields null, as does any unknown name.
		switch (String.valueOf(column)) {
			case "APPRAISEE_RATING": return appraiseeRating;
			case "APPRAISER_RATING": return appraiserRating;
			case "AGREED_RATING": return agreedRating;
			case "APPRAISEE_COMMENTS": return appraiseeComments;
			case "APPRAISER_COMMENTS": return appraiserComments;
			// The flag is the only non-string value and comes back as "Y" or "N", e.g.
			// notApplicable true gives "Y".
			case "RATING_NA": return notApplicable ? "Y" : "N";
			default: return null;
		}
	}
}
