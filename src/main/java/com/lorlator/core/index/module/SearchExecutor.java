/*
 * Runs queries built by SearchQueryBuilder against an index searcher and turns the hits into
 * LearningObjectSearchResult values. The range search acquires a searcher and taxonomy pair,
 * fetches the top hits up to the last wanted position and drops those before the first. It
 * releases the pair afterwards. The id lookup builds a request limited to the ids, runs the range
 * search over all hits and keys the results by id.
 */
package com.lorlator.core.index.module;

import com.lorlator.appl.search.SearchResultType;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexManager;
import com.lorlator.core.index.IndexType;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;

/**
 * Runs the searches of the learning object index.
 */
public class SearchExecutor {

	/** The hits of a search: the results of the range asked for, and the number of all hits. */
	public static final class Results {
		private final List<LearningObjectSearchResult> results;
		private final long total;

		Results(final List<LearningObjectSearchResult> results, final long total) {
			this.results = results;
			this.total = total;
		}

		public List<LearningObjectSearchResult> getResults() {
			return results;
		}
	}

	private final ContextManager contextManager;

	public SearchExecutor(final ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	public Results execute(final SearchQueryBuilder builder) {
		return search(builder);
	}

	/** The hits of the builder's query, in its order, in its range. */
	public Results search(final SearchQueryBuilder builder) {
		// A builder not configured with an index falls back to the application's learning object
		// index.
		final IndexManager<?> index = builder.getIndex() != null ? builder.getIndex()
				: contextManager.getIndexes().getManager(IndexType.LEARNING_OBJECT);
		final SearcherTaxonomyManager manager = index.getSearcherManager();
		try {
			final SearcherTaxonomyManager.SearcherAndTaxonomy ref = manager.acquire();
			try {
				final IndexSearcher searcher = ref.searcher;
				// This is the last wanted position, counted from 1: first 11 and count 10 give 20.
				// Long arithmetic keeps the default count Integer.MAX_VALUE from overflowing.
				// Capping at maxDoc keeps the value within int for the cast below.
				final long last = Math.min((long) builder.getFirst() - 1 + builder.getCount(), searcher.getIndexReader().maxDoc());
				final List<LearningObjectSearchResult> results = new ArrayList<>();
				// The range starts past every document: maxDoc 5 and first 11 give last 5. Only
				// the hits are counted, and no results are returned.
				if (last < builder.getFirst()) {
					return new Results(results, searcher.count(builder.build()));
				}
				// Taking the top last hits in sort order and skipping the first first - 1 of them
				// yields the page; true asks for scores under any sort.
				final TopDocs top = searcher.search(builder.build(), (int) last, builder.buildSort(), true);
				final ScoreDoc[] hits = top.scoreDocs;
				// With fewer hits than last the loop ends early, so a page near the end can be
				// short.
				for (int i = builder.getFirst() - 1; i < hits.length; i++) {
					results.add(LearningObjectSearchResult.of(searcher.doc(hits[i].doc), hits[i].score));
				}
				return new Results(results, top.totalHits.value);
			} finally {
				// The pair is released on every path, including the early return and exceptions.
				manager.release(ref);
			}
		} catch (final IOException | ParseException e) {
			throw new IllegalStateException("The learning object search failed", e);
		}
	}

	/**
	 * The learning objects of the ids, by id. With {@link SearchResultType#RESULT_NOT_FOUND}, an id that is not
	 * found has a result with the id only.
	 */
	public Map<String, LearningObjectSearchResult> search(final SearchOrigin origin, final Set<String> ids,
			final SearchResultType missing, final Connection connection) {
		final LearningObjectSearchRequest request = new LearningObjectSearchRequest();
		request.addToInclusionSet(ids);
		final SearchQueryBuilder builder = new SearchQueryBuilder(request);
		builder.setOrigin(origin);
		final Map<String, LearningObjectSearchResult> found = new HashMap<>();
		for (final LearningObjectSearchResult result : search(builder).getResults()) {
			found.put(result.getLearningId(), result);
		}
		if (missing == SearchResultType.RESULT_NOT_FOUND) {
			for (final String id : ids) {
				// A placeholder holding only the id and score 0; ids that were found are not
				// replaced.
				found.computeIfAbsent(id, key -> new LearningObjectSearchResult(key, null, null, null, 0f));
			}
		}
		return Collections.unmodifiableMap(found);
	}
}
