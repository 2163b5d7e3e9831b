package com.lorlator.core.index.query.clause;

import com.lorlator.core.index.IndexType;

import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

/**
 * A part of a search query, turned into a Lucene query when the search runs.
 *
 * @see CompositeClause
 */
public interface QueryClause {

	/**
	 * @param indexes the index registry the search runs on
	 * @param searchers the searchers of the indexes involved
	 */
	Query toQuery(Object indexes, Map<IndexType, Supplier<IndexSearcher>> searchers);

	/**
	 * The parameters of a Solr query for the clause: the query in the syntax of the standard query parser.
	 *
	 * @param index the Solr core searched
	 */
	default Map<String, String> toSolrParams(final String index) {
		// The core name goes in as indexes and no searchers are given, so a clause that needs a
		// searcher gets none. Only q is set, from the Lucene query's toString.
		return Collections.singletonMap("q", toQuery(index, Collections.emptyMap()).toString());
	}
}
