/*
 * Keeps a query text together with the parser that will read it, and parses the text only when the
 * query is built, so the parser's fields and analyzer decide what is searched.
 */
package com.lorlator.core.index.query.clause;

import com.lorlator.core.index.IndexType;

import java.util.Map;
import java.util.function.Supplier;

import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

/**
 * A query text, parsed by the parser of the fields it searches.
 */
public final class TermQueryClause implements QueryClause {

	private final QueryParser parser;
	private final String text;

	public TermQueryClause(final QueryParser parser, final String text) {
		this.parser = parser;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public Query toQuery(final Object indexes, final Map<IndexType, Supplier<IndexSearcher>> searchers) {
		try {
			return parser.parse(text);
		} catch (final ParseException e) {
			throw new IllegalArgumentException("Not a valid query: " + text, e);
		}
	}
}
