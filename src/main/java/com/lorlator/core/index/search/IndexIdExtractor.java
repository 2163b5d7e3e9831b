package com.lorlator.core.index.search;

/**
 * Reads the ids of index hits.
 */
public final class IndexIdExtractor {

	private IndexIdExtractor() {
	}

	public static String extractId(final IndexHit hit) {
		// Null when the hit's document doesn't store its id field.
		return hit.getId();
	}
}
