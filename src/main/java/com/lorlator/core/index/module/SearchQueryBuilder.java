package com.lorlator.core.index.module;

import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.user.User2;
import com.lorlator.core.index.IndexManager;
import com.lorlator.core.index.IndexSearchArea;
import com.lorlator.core.index.analysis.SearchAnalyzer;
import com.lorlator.view.catalog.manager.StaticLearningModuleSortColumn;
import com.lorlator.view.component.table.ColumnSorting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermInSetQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.util.BytesRef;

/**
 * Turns a learning object search request into a query of the learning object index, with the order and the range
 * of the hits wanted.
 */
public class SearchQueryBuilder {

	private final LearningObjectSearchRequest request;
	private IndexManager<?> index;
	private int first = 1;
	private int count = Integer.MAX_VALUE;

	public SearchQueryBuilder(final LearningObjectSearchRequest request) {
		this.request = request;
	}

	/** Searches the index for the user. */
	public void configure(final IndexManager<?> index, final User2 user) {
		this.index = index;
		request.setLoginUser(user);
	}

	/** The index configured; null for the learning object index of the application. */
	IndexManager<?> getIndex() {
		return index;
	}

	/** Back to all hits. */
	public void reset() {
		first = 1;
		count = Integer.MAX_VALUE;
	}

	/** The page (from 1) of hits of the size. */
	public void setPage(final int page, final int size) {
		// Page 3 of size 20 gives first 41. Pages below 1 are taken as page 1.
		setResultRange((Math.max(1, page) - 1) * size + 1, size);
	}

	/** The hits from first (from 1), at most count of them; all of them for a null count. */
	public void setResultRange(final int first, final Integer count) {
		// First is at least 1. A negative count becomes 0, so no hits, only the total.
		this.first = Math.max(1, first);
		this.count = count == null ? Integer.MAX_VALUE : Math.max(0, count);
	}

	/** The hits from first (from 1), a page of the access level's size. */
	public void setResultRange(final int first, final AccessLevel level) {
		setResultRange(first, level.pageSize());
	}

	public void setOrigin(final SearchOrigin origin) {
		request.setUsage(origin);
	}

	int getFirst() {
		return first;
	}

	int getCount() {
		return count;
	}

	/** The query of the request's keyword, learning object ids, inclusions and exclusions. */
	public Query build() throws ParseException {
		final BooleanQuery.Builder builder = new BooleanQuery.Builder();
		boolean any = false;
		if (request.isKeywordSearch()) {
			// The title area searches the title alone; the others also search the display id.
			final String[] fields = request.getIndexSearchArea() == IndexSearchArea.TITLE
					? new String[] {field(LearningObjectResult.TITLE)}
					: new String[] {field(LearningObjectResult.TITLE), field(LearningObjectResult.DISPLAY_ID)};
			// The query analyzer folds only, matching the folded tokens the index holds.
			builder.add(new MultiFieldQueryParser(fields, new SearchAnalyzer(true)).parse(request.getKeyword()), Occur.MUST);
			any = true;
		}
		if (request.getLearningId() != null) {
			builder.add(new TermQuery(new Term(field(LearningObjectResult.LEARNING_ID), request.getLearningId())), Occur.FILTER);
			any = true;
		}
		// A set inclusion set that is empty builds a query with no terms, so nothing matches.
		if (request.getInclusionSet() != null) {
			builder.add(anyOf(request.getInclusionSet()), Occur.FILTER);
			any = true;
		}
		for (final String excluded : request.getExclusionSet()) {
			builder.add(new TermQuery(new Term(field(LearningObjectResult.LEARNING_ID), excluded)), Occur.MUST_NOT);
		}
		// A boolean query with only MUST_NOT clauses matches nothing, so everything is matched
		// first and the exclusions take from it.
		if (!any) {
			builder.add(new MatchAllDocsQuery(), Occur.MUST);
		}
		return builder.build();
	}

	/** The order of the request: by relevance, else by the order the learning objects were indexed in. */
	public Sort buildSort() {
		if (request.getSorting() == null || request.getSorting().first == StaticLearningModuleSortColumn.RELEVANCE) {
			return Sort.RELEVANCE;
		}
		// Sorts by document id, the indexing order; DESC reverses it.
		return new Sort(new SortField(null, SortField.Type.DOC, request.getSorting().second == ColumnSorting.DESC));
	}

	private static Query anyOf(final Collection<String> ids) {
		final List<BytesRef> terms = new ArrayList<>(ids.size());
		for (final String id : ids) {
			terms.add(new BytesRef(id));
		}
		return new TermInSetQuery(field(LearningObjectResult.LEARNING_ID), terms);
	}

	private static String field(final LearningObjectResult field) {
		return field.getSearchField().get();
	}
}
