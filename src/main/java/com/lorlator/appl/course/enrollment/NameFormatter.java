package com.lorlator.appl.course.enrollment;

/**
 * An attribute value entered with an enrolment: the attribute key and the value.
 */
public final class NameFormatter {
	public final String key;
	public final String value;

	/**
	 * Both parts are kept as given; nulls are not rejected.
	 */
	public NameFormatter(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
