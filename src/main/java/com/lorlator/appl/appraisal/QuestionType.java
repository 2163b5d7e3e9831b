package com.lorlator.appl.appraisal;

/** The kinds of succession questions of an appraisal, each with the value its form option posts. */
public enum QuestionType {
	QUESTION_TYPE_PROMOTION_POTENTIAL,
	QUESTION_TYPE_RETENTION_RISK,
	QUESTION_TYPE_REASON_LEAVING;

	public String getValue() {
		// The value is the constant's name, so the form must post exactly that name.
		return name();
	}

	/** The kind of the posted value, or null when the value names none. */
	public static QuestionType fromValue(String value) {
		// Case-sensitive exact match; a null or unknown value gives null.
		for (QuestionType type : values()) {
			if (type.getValue().equals(value)) {
				return type;
			}
		}
		return null;
	}
}
