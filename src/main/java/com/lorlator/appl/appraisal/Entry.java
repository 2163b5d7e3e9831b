package com.lorlator.appl.appraisal;

import java.sql.Timestamp;

/**
 * A cell of the past achievements table of an appraisal: its row and column, the objectives,
 * how they were met, the details, the ratings of each role, and whether it may be copied to the
 * next appraisal.
 */
public class Entry {
	public final String id;
	public final String appraisalId;
	public final String prefix;
	public final int row;
	public final int column;
	private final String objectives;
	public final Timestamp targetDate;
	private final String how;
	private final String details;
	private final String appraiseeRating;
	private final String appraiserRating;
	private final String agreedRating;
	public final boolean allowCopy;
	/** Whether the entry was imported from the previous appraisal. */
	public final boolean lastImport;
	private final boolean ratingNa;
	private boolean filtered;
	private boolean copyable;

	public Entry(String id, String appraisalId, String prefix, int row, int column, String objectives,
			Timestamp targetDate, String how, String details, String appraiseeRating, String appraiserRating,
			String agreedRating, boolean allowCopy, boolean lastImport, boolean ratingNa) {
		this.id = id;
		this.appraisalId = appraisalId;
		this.prefix = prefix;
		this.row = row;
		this.column = column;
		this.objectives = objectives;
		this.targetDate = targetDate;
		this.how = how;
		this.details = details;
		this.appraiseeRating = appraiseeRating;
		this.appraiserRating = appraiserRating;
		this.agreedRating = agreedRating;
		this.allowCopy = allowCopy;
		this.lastImport = lastImport;
		this.ratingNa = ratingNa;
	}

	/**
	 * Whitespace-only text counts as empty.
	 */
	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Whether the entry has anything filled in. */
	public boolean hasContent() {
		// The copy and not-applicable flags do not count as content.
		return !blank(objectives) || !blank(how) || !blank(details) || targetDate != null || !blank(appraiseeRating)
				|| !blank(appraiserRating) || !blank(agreedRating);
	}

	/** Whether a filled-in entry in the first column opens a further row. */
	public static boolean addsRow(Entry entry) {
		// Only column 0 counts, and the entry must not be null.
		return entry.column == 0 && entry.hasContent();
	}

	public static String objectivesOf(Entry entry) { return entry.objectives; }
	public static String howOf(Entry entry) { return entry.how; }
	public static String detailsOf(Entry entry) { return entry.details; }
	public static String appraiseeRatingOf(Entry entry) { return entry.appraiseeRating; }
	public static String appraiserRatingOf(Entry entry) { return entry.appraiserRating; }
	public static String agreedRatingOf(Entry entry) { return entry.agreedRating; }

	public String getAppraiseeRating() { return appraiseeRating; }
	public String getAppraiserRating() { return appraiserRating; }
	public String getAgreedRating() { return agreedRating; }

	/** The value of the field in this entry. */
	public Object getValue(AppraisalCommentField field) {
		// A null field throws NullPointerException in the switch.
		switch (field) {
			case OBJECTIVES: return objectives;
			case TARGET_DATE:
			case PAST_TARGET_DATE: return targetDate;
			case HOW: return how;
			case DETAILS: return details;
			case APPRAISEE_RATING: return appraiseeRating;
			case APPRAISER_RATING: return appraiserRating;
			case AGREED_RATING: return agreedRating;
			case ALLOW_COPY:
			// These flags always give "Y" or "N", never blank.
			case AUTO_COPY: return allowCopy ? "Y" : "N";
			case RATING_NA: return ratingNa ? "Y" : "N";
			default: return null;
		}
	}

	public boolean isFiltered() { return filtered; }
	public void setFiltered(boolean filtered) { this.filtered = filtered; }
	public void setCopyable(boolean copyable) { this.copyable = copyable; }
}
