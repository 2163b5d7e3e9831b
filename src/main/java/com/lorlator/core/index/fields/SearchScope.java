package com.lorlator.core.index.fields;

/** Where a search of the user index looks: the general scope covers all users the searcher may see. */
public enum SearchScope {
	/**
	 * The only scope.
	 */
	GENERAL
}
