package com.lorlator.core.index.module.search;

/**
 * What a search's hits are sorted by.
 */
public enum SortField {
	/** The order the search gives by itself. */
	DEFAULT
}
