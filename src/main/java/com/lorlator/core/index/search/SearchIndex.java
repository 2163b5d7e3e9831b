/*
 * Builds a Lucene query on the learning object index from a search query and runs it through
 * IndexSearcher2.run, sorted by relevance with no range limit. When the text is not blank it must
 * match in the title or display id fields; when ids are given, they filter the hits without
 * changing their score. The returned result carries the ids as a list.
 */
package com.lorlator.core.index.search;

import com.lorlator.appl.search.SearchQuery;
import com.lorlator.core.ContextManager;
import com.lorlator.core.IndexException;
import com.lorlator.core.index.IndexType;
import com.lorlator.core.index.analysis.SearchAnalyzer;
import com.lorlator.core.index.module.LearningObjectResult;
import com.lorlator.view.component.table.ColumnSorting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermInSetQuery;
import org.apache.lucene.util.BytesRef;

/**
 * Runs the searches of the learning object index for a search query: its text in the titles and display ids,
 * limited to its ids when it has some.
 */
public class SearchIndex {

	private final ContextManager contextManager;

	public SearchIndex(final ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	public IndexResult search(final SearchQuery query) {
		// The learning id search field serves twice: the ids filter on it, and each hit reads its
		// id from it.
		final String idField = LearningObjectResult.LEARNING_ID.getSearchField().get();
		final BooleanQuery.Builder builder = new BooleanQuery.Builder();
		if (StringUtils.isNotBlank(query.getText())) {
			try {
				// The parser looks for each term in both fields, analyzed by the search analyzer,
				// and MUST makes a text match required.
				builder.add(new MultiFieldQueryParser(new String[] {LearningObjectResult.TITLE.getSearchField().get(),
						LearningObjectResult.DISPLAY_ID.getSearchField().get()}, new SearchAnalyzer(true)).parse(query.getText()),
						Occur.MUST);
			} catch (final ParseException e) {
				throw new IndexException("Not a valid query: " + query.getText(), e);
			}
		}
		// Null or empty ids add no filter; with no text and no ids as well, the query is empty and
		// run matches every document.
		if (query.getIds() != null && !query.getIds().isEmpty()) {
			final List<BytesRef> ids = new ArrayList<>();
			for (final String id : query.getIds()) {
				ids.add(new BytesRef(id));
			}
			builder.add(new TermInSetQuery(idField, ids), Occur.FILTER);
		}
		// The ids are copied into a new list, and null becomes an empty list.
		final IndexResult result = new IndexResult(contextManager, new ArrayList<>(query.getIds() == null
				? Collections.<String>emptySet() : query.getIds()), IndexOrder.RELEVANCE, ColumnSorting.DESC, 1,
				Integer.MAX_VALUE, IndexLogMode.NONE, null);
		return result.withHits(IndexSearcher2.run(contextManager.getIndexes().getManager(IndexType.LEARNING_OBJECT),
				builder.build(), Sort.RELEVANCE, 1, Integer.MAX_VALUE, idField));
	}
}
