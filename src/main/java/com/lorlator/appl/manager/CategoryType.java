package com.lorlator.appl.manager;

/** The categories values of a drill-down are grouped in. */
public enum CategoryType {
	/**
	 * The order of the constants is their ordinal order, which sorting and EnumMap iteration
	 * follow.
	 */
	REQUIRED,
	OPTIONAL,
	COMPLETED,
	EXPIRED
}
