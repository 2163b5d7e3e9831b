package com.lorlator.appl.catalog;

import java.util.Objects;

/**
 * The role a home page is meant for, by its code.
 */
public final class PageRole {
	private final String code;

	private PageRole(String code) {
		this.code = code;
	}

	/** The role of the code, or null when there is no code. */
	public static PageRole fromCode(String code) {
		// Null and "" both give null, so no role has an empty code. A code of only spaces still
		// makes one.
		return code == null || code.isEmpty() ? null : new PageRole(code);
	}

	public String getCode() {
		return code;
	}

	@Override
	public boolean equals(Object o) {
		// Equal by code alone. Each fromCode call makes a new instance, so compare roles with
		// equals, not ==.
		return o instanceof PageRole && Objects.equals(code, ((PageRole) o).code);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

	@Override
	public String toString() {
		return code;
	}
}
