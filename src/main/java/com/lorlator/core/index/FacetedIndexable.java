package com.lorlator.core.index;

import org.apache.lucene.facet.FacetsConfig;

/**
 * A field that is indexed as a facet dimension.
 */
public interface FacetedIndexable {

  String getDimension();

  FieldCardinality getCardinality();

  /**
   * Declares the dimension to the facets configuration according to its cardinality.
   */
  default void configureFacets(final FacetsConfig config) {
    final FieldCardinality cardinality = getCardinality();
    config.setMultiValued(getDimension(), cardinality != FieldCardinality.SINGLE_VALUED);
    config.setHierarchical(getDimension(), cardinality == FieldCardinality.MULTI_VALUED_HIERARCHICAL);
  }
}
