/*
 * Collects query clauses, each with how it must occur. When the search runs, each clause is turned
 * into a Lucene query and they are joined into one BooleanQuery in the order they were added.
 */
package com.lorlator.core.index.query.clause;

import com.lorlator.core.index.IndexType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

/**
 * Clauses joined into one boolean query, each with how it must occur.
 */
public final class CompositeClause implements QueryClause {

	/**
	 * Kept in step with occurs: index i of both lists comes from the same add call.
	 */
	private final List<QueryClause> clauses = new ArrayList<>();
	private final List<BooleanClause.Occur> occurs = new ArrayList<>();

	public CompositeClause add(final QueryClause clause, final BooleanClause.Occur occur) {
		clauses.add(clause);
		occurs.add(occur);
		return this;
	}

	public boolean isEmpty() {
		return clauses.isEmpty();
	}

	@Override
	public Query toQuery(final Object indexes, final Map<IndexType, Supplier<IndexSearcher>> searchers) {
		// With no clauses the builder gives an empty BooleanQuery, which matches no documents;
		// isEmpty lets a caller check for that first.
		final BooleanQuery.Builder builder = new BooleanQuery.Builder();
		for (int i = 0; i < clauses.size(); i++) {
			builder.add(clauses.get(i).toQuery(indexes, searchers), occurs.get(i));
		}
		return builder.build();
	}
}
