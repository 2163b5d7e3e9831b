/*
 * Runs searches of the LO_SESSION index through one routine that SearchIndex shares. search turns
 * the ids of a built IndexResult into a query that matches a record id or a course id, chooses the
 * sort, runs the query and logs the hit count when a log level is set. run holds a searcher, takes
 * the requested range of top hits and wraps them as IndexHit. The request comes back as a copy
 * that carries its hits.
 */
package com.lorlator.core.index.search;

import com.lorlator.core.ContextManager;
import com.lorlator.core.IndexException;
import com.lorlator.core.index.IndexManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.core.index.transcript.TranscriptField;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.component.table.ColumnSorting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;

/**
 * Runs the searches of the transcript index: the records of the ids looked for (as record or course ids).
 */
public class IndexSearcher2 {

	private final ContextManager contextManager;

	public IndexSearcher2(final ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	public IndexResult search(final IndexResult query) {
		final BooleanQuery.Builder builder = new BooleanQuery.Builder();
		// Each id adds two SHOULD clauses, so a document matches by either field; ids ["a", "b"]
		// give four clauses. With no ids the query is empty, and run then matches every document.
		for (final String id : query.ids) {
			builder.add(new TermQuery(new Term(TranscriptField.TRANSCRIPT_ID.getFieldName(), id)), Occur.SHOULD);
			builder.add(new TermQuery(new Term(TranscriptField.COURSE_ID.getFieldName(), id)), Occur.SHOULD);
		}
		// Index order sorts by document number, reversed when sorting is DESC; any other order
		// sorts by relevance and ignores sorting.
		final Sort sort = query.order == IndexOrder.INDEX_ORDER
				? new Sort(new SortField(null, SortField.Type.DOC, query.sorting == ColumnSorting.DESC))
				: Sort.RELEVANCE;
		// A request built without a context uses the searcher's own.
		final ContextManager context = query.context != null ? query.context : contextManager;
		final List<IndexHit> hits = run(context.getIndexes().getManager(IndexType.LO_SESSION), builder.build(), sort,
				query.first, query.count, TranscriptField.TRANSCRIPT_ID.getFieldName());
		if (query.logMode.getLevel() != null) {
			AppLogger.getInstance().log(query.logMode.getLevel(), "Transcript index search for " + query.ids + ": "
					+ hits.size() + " hits");
		}
		return query.withHits(hits);
	}

	/** The hits of the query from first (from 1), at most count of them; every document for an empty query. */
	static List<IndexHit> run(final IndexManager<?> index, final Query query, final Sort sort, final int first,
			final int count, final String idField) {
		// An empty BooleanQuery would match nothing, so it is replaced by a match-all query.
		final Query effective = query instanceof BooleanQuery && ((BooleanQuery) query).clauses().isEmpty()
				? new MatchAllDocsQuery() : query;
		final SearcherTaxonomyManager manager = index.getSearcherManager();
		try {
			// The reference is released in finally, so the searcher is given back even when the
			// search throws.
			final SearcherTaxonomyManager.SearcherAndTaxonomy ref = manager.acquire();
			try {
				final IndexSearcher searcher = ref.searcher;
				// Computed as a long so that first - 1 + count cannot overflow when count is
				// Integer.MAX_VALUE, and capped at maxDoc. For example, first 3, count 10 and
				// maxDoc 8 give last 8: the top 8 are fetched and hits 3 to 8 are kept.
				final long last = Math.min((long) first - 1 + count, searcher.getIndexReader().maxDoc());
				final List<IndexHit> hits = new ArrayList<>();
				if (last >= first) {
					// The final true asks Lucene to score the documents even when the sort is not
					// by relevance, so getScore has a value.
					final ScoreDoc[] docs = searcher.search(effective, (int) last, sort, true).scoreDocs;
					// Skips the first - 1 top hits; when fewer documents match than last, the list
					// is shorter or empty.
					for (int i = first - 1; i < docs.length; i++) {
						hits.add(new IndexHit(searcher.doc(docs[i].doc), idField, docs[i].score));
					}
				}
				return hits;
			} finally {
				manager.release(ref);
			}
		} catch (final IOException e) {
			throw new IndexException("The search of the " + index.getType() + " index failed", e);
		}
	}
}
