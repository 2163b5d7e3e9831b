package com.lorlator.core.index.search;

import com.lorlator.core.ContextManager;
import com.lorlator.view.component.table.ColumnSorting;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a search of the transcript index: the ids looked for, the order and the range of the hits and how the
 * search is logged.
 */
public class IndexQueryBuilder {

	private ContextManager context;
	private List<String> ids;
	private IndexOrder order;
	private ColumnSorting sorting;
	private int first;
	private int count;
	private IndexLogMode logMode;
	private IndexResult result;

	public IndexQueryBuilder() {
		reset();
	}

	public IndexQueryBuilder reset() {
		// Without a context, the searcher uses its own.
		context = null;
		ids = new ArrayList<>();
		order = IndexOrder.RELEVANCE;
		sorting = ColumnSorting.DESC;
		first = 1;
		// All hits; run caps the range at the size of the index.
		count = Integer.MAX_VALUE;
		logMode = IndexLogMode.NONE;
		result = null;
		return this;
	}

	public IndexQueryBuilder context(final ContextManager contextManager) {
		this.context = contextManager;
		return this;
	}

	public IndexQueryBuilder ids(final List<String> values) {
		// A copy, so later changes to the caller's list don't reach the search.
		this.ids = new ArrayList<>(values);
		return this;
	}

	public IndexQueryBuilder orderBy(final IndexOrder indexOrder, final ColumnSorting columnSorting) {
		this.order = indexOrder;
		this.sorting = columnSorting;
		return this;
	}

	/** The hits from first (from 1), at most count of them. */
	public IndexQueryBuilder range(final int from, final int max) {
		// A start below 1 becomes 1, and a negative count becomes 0, which finds nothing.
		this.first = Math.max(1, from);
		this.count = Math.max(0, max);
		return this;
	}

	public IndexQueryBuilder logMode(final IndexLogMode mode) {
		this.logMode = mode;
		return this;
	}

	public IndexResult build() {
		// The ids list goes into the result as is, and stays shared until ids or reset replaces
		// it.
		result = new IndexResult(context, ids, order, sorting, first, count, logMode, null);
		return result;
	}

	/** The search built last; null before build. */
	public IndexResult getResult() {
		return result;
	}
}
