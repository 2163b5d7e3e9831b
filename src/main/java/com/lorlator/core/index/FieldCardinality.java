package com.lorlator.core.index;

/**
 * How many values a faceted field has per document.
 */
public enum FieldCardinality {
	/**
	 * configureFacets tests only SINGLE_VALUED and MULTI_VALUED_HIERARCHICAL; MUTLI_VALUED is the
	 * plain multi-valued case.
	 */
	SINGLE_VALUED, MUTLI_VALUED, MULTI_VALUED_HIERARCHICAL
}
