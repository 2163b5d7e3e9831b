package com.lorlator.appl.catalog;

import com.google.common.base.Optional;
import com.lorlator.util.Messages;

import java.util.Locale;

/**
 * Status of a session as to enrolment. The ordinal is the code stored in the database.
 */
public enum EnrollmentStatus {
	/**
	 * The order of the constants is the stored code, e.g. ACTIVE is 0 and RETIRED is 7. Add new
	 * ones at the end only, and never reorder or remove any.
	 */
	ACTIVE,
	PENDING,
	PROMPT_USER,
	INVITATION,
	CLOSED,
	COMPLETED,
	CANCELLED,
	RETIRED;

	public int getCode() {
		return ordinal();
	}

	/** The stored code, as {@link #getCode()}. */
	public int getValue() {
		return getCode();
	}

	/** The name shown for the status, as {@link #getDisplayName}. */
	public String getLabel(Locale locale) {
		return getDisplayName(locale);
	}

	public String getDisplayName(Locale locale) {
		// PROMPT_USER reads the key session.status.prompt_user. Locale.ROOT keeps the lowercasing
		// the same in every locale, e.g. for a Turkish one.
		return Messages.getString2("session.status." + name().toLowerCase(Locale.ROOT), locale);
	}

	/** The status of the given code, or null when the code is unknown. */
	public static EnrollmentStatus fromCode(int code) {
		EnrollmentStatus[] all = values();
		// Codes below 0 or from 8 up give null instead of throwing.
		return code >= 0 && code < all.length ? all[code] : null;
	}

	public static EnrollmentStatus fromValue(int value) {
		return fromCode(value);
	}
}
