package com.lorlator.dao.jobprofile;

import com.lorlator.appl.CourseTypes;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.util.ScoreInfo;

/**
 * A learning linked to a competency or job profile: which revision of it counts, how long a
 * completion stays valid, and whether it is required.
 */
public class LearningAssignment {
	private final String learningId;
	private final String code;
	private final String title;
	private final boolean required;
	private final int validity;
	private final CourseRevisionCriterion revisionCriterion;
	private final ScoreInfo score;
	private final String value;
	private final boolean selected;
	/**
	 * Unlike the other fields, this one is public and mutable, so it can change after
	 * construction.
	 */
	public CourseTypes courseType;

	/**
	 * The argument order differs from the field order: course type comes after value and before
	 * selected.
	 */
	public LearningAssignment(String learningId, String code, String title, boolean required, int validity,
			CourseRevisionCriterion revisionCriterion, ScoreInfo score, String value, CourseTypes courseType,
			boolean selected) {
		this.learningId = learningId;
		this.code = code;
		this.title = title;
		this.required = required;
		this.validity = validity;
		this.revisionCriterion = revisionCriterion;
		this.score = score;
		this.value = value;
		this.courseType = courseType;
		this.selected = selected;
	}

	public String getLearningId() {
		return learningId;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public boolean isRequired() {
		return required;
	}

	/** Validity of a completion in days; 0 means it does not expire. */
	public int getValidity() {
		return validity;
	}

	public CourseRevisionCriterion getRevisionCriterion() {
		return revisionCriterion;
	}

	public ScoreInfo getScore() {
		return score;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}
}
