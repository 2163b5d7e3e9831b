package com.lorlator.appl.appraisal.scoring.model;

/** A rating given under a rule of a scoring template: the rule, the score and the comment. */
public class RuleRating {
	private final Object comment;
	private final String ruleId;
	private final Object score;

	/**
	 * Score and comment may be of any type and are kept as given.
	 */
	public RuleRating(String ruleId, Object score, Object comment) {
		this.ruleId = ruleId;
		this.score = score;
		this.comment = comment;
	}

	public Object getComment() { return comment; }
	public String getRuleId() { return ruleId; }
	public Object getScore() { return score; }
}
