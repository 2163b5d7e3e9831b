package com.lorlator.core.index;

import com.lorlator.core.index.fields.IndexFields;

import org.apache.lucene.facet.FacetsConfig;

/**
 * The user index: its facets configuration, declared by the faceted fields.
 */
public class SqlQueries {

  final FacetsConfig facetsConfig = new FacetsConfig();

  public SqlQueries() {
    for (final IndexFields field : IndexFields.values()) {
      if (field.getIndexer() instanceof FacetedIndexable) {
        ((FacetedIndexable) field.getIndexer()).configureFacets(facetsConfig);
      }
    }
  }
}
