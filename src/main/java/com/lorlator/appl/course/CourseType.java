package com.lorlator.appl.course;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The delivery type of a course; the ordinal is the value stored in the database.
 */
public enum CourseType {
	ONLINE,
	CLASSROOM,
	BLENDED,
	PROGRAM;

	/** The type of the stored value. */
	public static CourseType fromValue(int value) {
		CourseType[] all = values();
		// Unlike CourseStatus, an unknown stored value throws instead of falling back.
		if (value < 0 || value >= all.length) {
			throw new IllegalArgumentException("unknown course type: " + value);
		}
		return all[value];
	}

	public String getLabel(ResourceBundle bundle) {
		String key = "course.type." + name().toLowerCase(Locale.ROOT);
		// A missing key shows the constant name, for example BLENDED.
		return bundle.containsKey(key) ? bundle.getString(key) : name();
	}
}
