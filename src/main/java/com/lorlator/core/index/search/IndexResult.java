package com.lorlator.core.index.search;

import com.lorlator.core.ContextManager;
import com.lorlator.view.component.table.ColumnSorting;

import java.util.Collections;
import java.util.List;

/**
 * An index search as the query builder made it, and once run, with its hits.
 */
public class IndexResult {

	/**
	 * Package access, because the searcher reads these fields to run the search.
	 */
	final ContextManager context;
	final List<String> ids;
	final IndexOrder order;
	final ColumnSorting sorting;
	final int first;
	final int count;
	final IndexLogMode logMode;
	private final List<IndexHit> hits;

	IndexResult(final ContextManager context, final List<String> ids, final IndexOrder order, final ColumnSorting sorting,
			final int first, final int count, final IndexLogMode logMode, final List<IndexHit> hits) {
		this.context = context;
		this.ids = ids;
		this.order = order;
		this.sorting = sorting;
		this.first = first;
		this.count = count;
		this.logMode = logMode;
		this.hits = hits;
	}

	/** The search with its hits. */
	IndexResult withHits(final List<IndexHit> found) {
		// A new result; the one this is called on keeps no hits.
		return new IndexResult(context, ids, order, sorting, first, count, logMode, found);
	}

	/** The hits; none before the search ran. */
	public List<IndexHit> getHits() {
		// A read-only view, empty rather than null before the search runs.
		return hits == null ? Collections.<IndexHit>emptyList() : Collections.unmodifiableList(hits);
	}
}
