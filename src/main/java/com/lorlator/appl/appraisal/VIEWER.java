package com.lorlator.appl.appraisal;

/** Who sees the ratings of the goal results of an appraisal. */
public enum VIEWER {
	NONE("N", "appraisal.goal.ratings.none"),
	APPRAISER("R", "appraisal.goal.ratings.appraiser"),
	ALL("A", "appraisal.goal.ratings.all");

	private final String value;
	private final String labelKey;

	VIEWER(String value, String labelKey) {
		this.value = value;
		this.labelKey = labelKey;
	}

	public String getValue() { return value; }
	public String getLabelKey() { return labelKey; }

	/** The setting with the value; NONE when unknown. */
	public static VIEWER fromCode(String value) {
		for (VIEWER v : values()) {
			if (v.value.equals(value)) {
				return v;
			}
		}
		return NONE;
	}

	/** Whether the setting shows ratings at all. */
	public static boolean isEnabled(VIEWER viewer) {
		// A null setting counts as not showing ratings.
		return viewer != null && viewer != NONE;
	}
}
