package com.lorlator.appl.course;

import java.util.Locale;

/**
 * How a prerequisite is checked; the code is the value stored in the database.
 */
public enum CheckType {
	DEFAULT_CHECKTYPE(0),
	OVERALL_STATUS_MUST_BE_COMPLETED(1),
	OVERALL_STATUS_IS_ENROLLED_OR_BETTER(2),
	CMI_LESSON_STATUS_MUST_BE_COMPLETED(3),
	NOT_PREVIOUSLY_ENROLLED(4),
	LEARNING_PATHWAYS_COMPLETION(5);

	/**
	 * This code is the stored value, so an existing constant's code must not change or be reused.
	 */
	public final int code;

	CheckType(int code) {
		this.code = code;
	}

	/** The name of the check type as written in the course data, such as "not-previously-enrolled". */
	public String getName() {
		// Locale.ROOT keeps the lowercasing independent of the server's default locale.
		return name().toLowerCase(Locale.ROOT).replace('_', '-');
	}
}
