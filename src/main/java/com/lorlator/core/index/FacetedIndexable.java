package com.lorlator.core.index;

import org.apache.lucene.facet.FacetsConfig;

/**
 * A field that is indexed as a facet dimension. The dimension is the field's name and the cardinality its index
 * type: an implementation gives one of each pair of names.
 */
public interface FacetedIndexable {

	/**
	 * The defaults of each pair call each other, so an implementation that overrides neither
	 * recurses until the stack overflows.
	 */
	default String getDimension() {
		return getFieldName();
	}

	default String getFieldName() {
		return getDimension();
	}

	default FieldCardinality getCardinality() {
		return getIndexType();
	}

	default FieldCardinality getIndexType() {
		return getCardinality();
	}

	/**
	 * Declares the dimension to the facets configuration according to its cardinality.
	 */
	default void configureFacets(final FacetsConfig config) {
		final FieldCardinality cardinality = getCardinality();
		// Every cardinality but SINGLE_VALUED is multi-valued; only MULTI_VALUED_HIERARCHICAL is
		// hierarchical as well.
		config.setMultiValued(getDimension(), cardinality != FieldCardinality.SINGLE_VALUED);
		config.setHierarchical(getDimension(), cardinality == FieldCardinality.MULTI_VALUED_HIERARCHICAL);
	}
}
