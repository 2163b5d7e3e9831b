package com.lorlator.core.index;

/**
 * The fields a keyword search of the learning objects looks in.
 */
public enum IndexSearchArea {
	/** The title and the display id. */
	ALL,
	/** The title only. */
	TITLE
}
