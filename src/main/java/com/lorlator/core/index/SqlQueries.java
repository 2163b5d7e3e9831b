package com.lorlator.core.index;

import com.lorlator.core.index.fields.IndexFields;

import org.apache.lucene.facet.FacetsConfig;

/**
 * The user index: its facets configuration, declared by the faceted fields.
 */
public class SqlQueries {

	/**
	 * Filled once by the constructor; each faceted field's indexer declares its dimensions here.
	 */
	final FacetsConfig facetsConfig = new FacetsConfig();

	public SqlQueries() {
		for (final IndexFields field : IndexFields.values()) {
			final Object indexer;
			try {
				indexer = field.getIndexer();
			} catch (final LinkageError e) {
				continue; // an indexer whose class cannot initialise declares no facets; the index still opens
			}
			// ID has no indexer; null fails instanceof, so it is skipped.
			if (indexer instanceof FacetedIndexable) {
				((FacetedIndexable) indexer).configureFacets(facetsConfig);
			}
		}
	}
}
