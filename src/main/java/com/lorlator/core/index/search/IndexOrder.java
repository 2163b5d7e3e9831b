package com.lorlator.core.index.search;

/**
 * The orders of the hits of an index search.
 */
public enum IndexOrder {
	/** The order the documents were indexed in. */
	INDEX_ORDER,
	/** The best matches first. */
	RELEVANCE
}
