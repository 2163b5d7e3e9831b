package com.lorlator.core.index.module.search;

import java.util.Collections;
import java.util.List;

/**
 * A search of sessions as {@link SqlQueries} builds it: its statement, the values of its parameters and what it
 * walks down to from each session.
 */
public final class SearchQuery {
	private final String sql;
	private final List<Object> params;
	private final DescendantTraversal traversal;

	/**
	 * Only code of this package can make one.
	 */
	SearchQuery(String sql, List<Object> params, DescendantTraversal traversal) {
		this.sql = sql;
		// A read-only view of the list given, so callers of getParams can't change it.
		this.params = Collections.unmodifiableList(params);
		this.traversal = traversal;
	}

	public String getSql() {
		return sql;
	}

	public List<Object> getParams() {
		return params;
	}

	public DescendantTraversal getTraversal() {
		return traversal;
	}
}
