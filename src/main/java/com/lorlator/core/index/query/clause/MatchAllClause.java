/*
 * Stands for a clause with no condition: its query matches every document of the index, whatever
 * indexes and searchers are passed.
 */
package com.lorlator.core.index.query.clause;

import com.lorlator.core.index.IndexType;

import java.util.Map;
import java.util.function.Supplier;

import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;

/**
 * Matches every document.
 */
public final class MatchAllClause implements QueryClause {

	@Override
	public Query toQuery(final Object indexes, final Map<IndexType, Supplier<IndexSearcher>> searchers) {
		return new MatchAllDocsQuery();
	}
}
