/*
 * Holds one competency's ratings in an appraisal section: the rating codes, levels and level names
 * for the appraisee, appraiser and agreed ratings, a not-applicable flag, a copy flag and the
 * comments of both roles, all fixed at construction. The competency and its rating template,
 * levels and options are public mutable fields filled in after loading. Items sort by competency
 * name, and getValue maps AppraisalCommentField columns to display values.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.skill.model.CompetencyItem;

import java.util.List;

/** The rating of one competency in a competency section of an appraisal, by each role. */
public class AppraisalItem implements Comparable<AppraisalItem> {
	/** The competency rated. */
	public static final class Competency {
		private final String id;
		private final String name;
		private final String category;

		public Competency(String id, String name, String category) {
			this.id = id;
			this.name = name;
			this.category = category;
		}

		public String getId() { return id; }
		public String getName() { return name; }
		public String getCategory() { return category; }
	}

	public final String id;
	public final String appraisalId;
	public final String sectionId;
	public final String competencyId;
	public final String appraiseeRatingCode;
	public final String appraiserRatingCode;
	public final String agreedRatingCode;
	public final CompetencyItem appraiseeLevel;
	public final CompetencyItem appraiserLevel;
	public final CompetencyItem agreedLevel;
	public final String appraiseeLevelName;
	public final String appraiserLevelName;
	public final String agreedLevelName;
	public final boolean ratingNa;
	public final boolean allowCopy;
	public final String appraiseeComments;
	public final String appraiserComments;
	/** The competency, its rating scale template and levels, as loaded with the item. */
	public Competency competency;
	public String templateId;
	public List<CompetencyItem> ratingLevels;
	public List<CompetencyItem> ratingOptions;

	public AppraisalItem(String id, String appraisalId, String sectionId, String competencyId, String appraiseeRatingCode,
			String appraiserRatingCode, String agreedRatingCode, CompetencyItem appraiseeLevel, CompetencyItem appraiserLevel,
			CompetencyItem agreedLevel, String appraiseeLevelName, String appraiserLevelName, String agreedLevelName,
			boolean ratingNa, boolean allowCopy, String appraiseeComments, String appraiserComments) {
		this.id = id;
		this.appraisalId = appraisalId;
		this.sectionId = sectionId;
		this.competencyId = competencyId;
		this.appraiseeRatingCode = appraiseeRatingCode;
		this.appraiserRatingCode = appraiserRatingCode;
		this.agreedRatingCode = agreedRatingCode;
		this.appraiseeLevel = appraiseeLevel;
		this.appraiserLevel = appraiserLevel;
		this.agreedLevel = agreedLevel;
		this.appraiseeLevelName = appraiseeLevelName;
		this.appraiserLevelName = appraiserLevelName;
		this.agreedLevelName = agreedLevelName;
		this.ratingNa = ratingNa;
		this.allowCopy = allowCopy;
		this.appraiseeComments = appraiseeComments;
		this.appraiserComments = appraiserComments;
	}

	/** Items are ordered by the name of their competency, then by competency id. */
	@Override
	public int compareTo(AppraisalItem other) {
		// A null competency or name counts as an empty string, which sorts before any named one;
		// names compare ignoring case, so "leadership" comes before "Teamwork".
		String name = competency == null || competency.getName() == null ? "" : competency.getName();
		String otherName = other.competency == null || other.competency.getName() == null ? "" : other.competency.getName();
		int byName = name.compareToIgnoreCase(otherName);
		// String.valueOf turns a null competency id into the text "null", so the tie-break never
		// throws and compares that text like any other id.
		return byName != 0 ? byName : String.valueOf(competencyId).compareTo(String.valueOf(other.competencyId));
	}

	/**
	 * The code of an item is its competency id, not the item id.
	 */
	public String getCode() { return competencyId; }
	public String getTemplateId() { return templateId; }
	public String getAppraiseeRating() { return appraiseeRatingCode; }
	public String getAppraiserRating() { return appraiserRatingCode; }
	public String getAgreedRating() { return agreedRatingCode; }
	public String getAppraiseeComments() { return appraiseeComments; }
	public String getAppraiserComments() { return appraiserComments; }
	public boolean isNotApplicable() { return ratingNa; }

	/** The value of the field for the item: a rating shows the name of its level. */
	public Object getValue(AppraisalCommentField field) {
		// Ratings return the level name rather than the code, so under APPRAISER_RATING an item
		// shows the name of its appraiser level; RATING_NA and ALLOW_COPY give "Y" or "N", which
		// the renderInput and renderValue methods of AppraisalCommentField read as checked or
		// unchecked.
		switch (field) {
			case APPRAISEE_RATING: return appraiseeLevelName;
			case APPRAISER_RATING: return appraiserLevelName;
			case AGREED_RATING: return agreedLevelName;
			case APPRAISEE_COMMENTS: return appraiseeComments;
			case APPRAISER_COMMENTS: return appraiserComments;
			case RATING_NA: return ratingNa ? "Y" : "N";
			case ALLOW_COPY: return allowCopy ? "Y" : "N";
			// Fields the item has no value for, such as DETAILS, TARGET_DATE or any acceptance,
			// give null, which renderValue shows as empty text, or as N for a check box.
			default: return null;
		}
	}
}
