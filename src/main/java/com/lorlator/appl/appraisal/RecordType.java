/*
 * Two record kinds, each with a code read by getCode.
 */
package com.lorlator.appl.appraisal;

public enum RecordType {
	FUTURE_PLANNING, PAST_ACHIEVEMENTS;
	private String code;
	public String getCode() { return code; }
}
