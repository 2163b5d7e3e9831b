/*
 * Holds the settings of a goal results section: which rating and comment columns are on or
 * required, the goal row limits, the rating template, the copy rule and the summary settings.
 * Values come from the full constructor or from the defaults of the no-argument one. Only the
 * scale, rating type and summary can change later, through setters.
 */
package com.lorlator.appl.appraisal;

/** The settings of a goal results section: which ratings and comments it asks for, and how many goals. */
public class GoalData {
	private CopyOption accessRule;
	private String goalSummary;
	private RatingScale goalTemplate;
	private int maxRows;
	private int minRows;
	/**
	 * Defaults to NONE, which has no rating column, so its summary averages an empty list and
	 * shows 0.00.
	 */
	private DisplayMode ratingScale = DisplayMode.NONE;
	/**
	 * Defaults to ALL, the audience that includes every role.
	 */
	private Audience ratingType = Audience.ALL;
	private VIEWER scale = VIEWER.NONE;
	private String summary;
	private boolean agreedRatingEnabled;
	private boolean appraiseeCommentsEnabled;
	private boolean appraiseeCommentsRequired;
	private boolean appraiseeRatingEnabled;
	private boolean appraiserCommentsEnabled;
	private boolean appraiserCommentsRequired;
	private boolean appraiserRatingEnabled;

	/** A section without settings: no ratings, no comments, no goals required. */
	public GoalData() {
		// Only the copy rule is built here, and it is off, so isAllowed and isEnabled return
		// false; the other fields keep their initialisers or Java defaults: zero rows, false
		// flags, null strings and template.
		this.accessRule = new CopyOption(false);
	}

	public GoalData(String summary, RatingScale goalTemplate, VIEWER scale, Audience ratingType,
			boolean appraiseeRatingEnabled, boolean appraiserRatingEnabled, boolean agreedRatingEnabled, CopyOption accessRule,
			boolean appraiseeCommentsEnabled, boolean appraiserCommentsEnabled, DisplayMode ratingScale, String goalSummary,
			boolean appraiseeCommentsRequired, boolean appraiserCommentsRequired, int minRows, int maxRows) {
		this.summary = summary;
		this.goalTemplate = goalTemplate;
		this.scale = scale;
		this.ratingType = ratingType;
		this.appraiseeRatingEnabled = appraiseeRatingEnabled;
		this.appraiserRatingEnabled = appraiserRatingEnabled;
		this.agreedRatingEnabled = agreedRatingEnabled;
		// Stored as given: unlike the no-argument constructor, this one does not replace a null
		// rule with a disabled one.
		this.accessRule = accessRule;
		this.appraiseeCommentsEnabled = appraiseeCommentsEnabled;
		this.appraiserCommentsEnabled = appraiserCommentsEnabled;
		this.ratingScale = ratingScale;
		this.goalSummary = goalSummary;
		this.appraiseeCommentsRequired = appraiseeCommentsRequired;
		this.appraiserCommentsRequired = appraiserCommentsRequired;
		// minRows and maxRows are stored without checking that min is at most max or that either
		// is non-negative.
		this.minRows = minRows;
		this.maxRows = maxRows;
	}

	public CopyOption getAccessRule() { return accessRule; }
	public String getGoalSummary() { return goalSummary; }
	public RatingScale getGoalTemplate() { return goalTemplate; }
	public int getMaxRows() { return maxRows; }
	public int getMinRows() { return minRows; }
	public DisplayMode getRatingScale() { return ratingScale; }
	public Audience getRatingType() { return ratingType; }
	public VIEWER getScale() { return scale; }
	public void setScale(VIEWER scale) { this.scale = scale; }
	public String getSummary() { return summary; }
	public boolean isAgreedRatingEnabled() { return agreedRatingEnabled; }
	public boolean isAppraiseeCommentsEnabled() { return appraiseeCommentsEnabled; }
	public boolean isAppraiseeCommentsRequired() { return appraiseeCommentsRequired; }
	public boolean isAppraiseeRatingEnabled() { return appraiseeRatingEnabled; }
	public boolean isAppraiserCommentsEnabled() { return appraiserCommentsEnabled; }
	public boolean isAppraiserCommentsRequired() { return appraiserCommentsRequired; }
	public boolean isAppraiserRatingEnabled() { return appraiserRatingEnabled; }
	public void setRatingType(Audience ratingType) { this.ratingType = ratingType; }
	public void setSummary(String summary) { this.summary = summary; }
}
