package com.lorlator.core.index.module;

/**
 * Where a search of the learning objects comes from.
 */
public enum SearchOrigin {
	/**
	 * Set on the request as its usage through SearchQueryBuilder.setOrigin.
	 */
	API_OR_GADGET,
	LOID,
	PREREQUSITE_SUBSTITUTE
}
