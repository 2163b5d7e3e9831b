/*
 * Names each kind of section an appraisal can hold, as enum constants.
 */
package com.lorlator.appl.appraisal;

public enum SectionType {
	CAREER_DEVELOPMENT, FREE_TEXT, FUTURE_OBJECTIVES, GOAL_RESULTS, PAST_ACHIEVEMENTS, PAST_COMPETENCY, SIGN_OFF, SINGLE_CHOICE, SUCCESSION_PLANNING;
	private String code;
	public String getCode() { return code; }
}
