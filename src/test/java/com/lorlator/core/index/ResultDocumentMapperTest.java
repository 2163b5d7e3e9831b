/*
 * Indexes single ResultRecords into the NEWS index and reads back each document's id and enrolled
 * field. The expected ids join A1 and the course code, so indexing C1, then C2, then C1 again with
 * enrolled true leaves two documents, and the later C1 replaces the earlier one. Deleting a
 * document by id removes it, and the test expects the index then to need a rebuild.
 */
package com.lorlator.core.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.core.ContextManager;
import com.lorlator.core.index.result.ResultField;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.dao.record.ResultRecord;
import com.lorlator.hierarchy.PagedQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager.SearcherAndTaxonomy;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.ScoreDoc;
import org.junit.jupiter.api.Test;

class ResultDocumentMapperTest {

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static PagedQuery<ResultRecord> results(final String code, final boolean enrolled) {
    // Each call builds a one-item source in which only the course code and the enrolled flag vary.
    return (PagedQuery) PagedQuery.of((List) List.of(new ResultRecord(null, "A1", RecordKind.TOP_LEVEL, code,
        "Fire drill", null, null, null, null, null, enrolled, null, null, null, null, null)));
  }

  /** The id and enrolled flag of each document. */
  private static List<String> documents(final IndexManager<?> index) throws Exception {
    final SearcherAndTaxonomy ref = index.getSearcherManager().acquire();
    try {
      final List<String> documents = new ArrayList<>();
      // The match-all search returns at most ten hits, which is enough for the two documents
      // expected.
      for (final ScoreDoc hit : ref.searcher.search(new MatchAllDocsQuery(), 10).scoreDocs) {
        documents.add(ref.searcher.doc(hit.doc).get(ResultField.ID.getFieldName()) + " "
            + ref.searcher.doc(hit.doc).get(ResultField.ENROLLED.getFieldName()));
      }
      // Natural sorting makes the result independent of index order; for example, "A1:C1 true"
      // sorts before "A1:C2 false".
      documents.sort(null);
      return documents;
    } finally {
      index.getSearcherManager().release(ref);
    }
  }

  @Test
  void resultsReplaceTheDocumentsWithTheirIdAndADeletionLeavesTheIndexToBeRebuilt() throws Exception {
    final SearchIndexes indexes = new ContextManager(new Properties()) { }.getIndexes();
    final IndexManager<?> index = indexes.getManager(IndexType.NEWS);
    indexes.index(IndexType.NEWS, null, results("C1", false), true);
    indexes.index(IndexType.NEWS, null, results("C2", false), true);
    indexes.index(IndexType.NEWS, null, results("C1", true), true);
    // There is a single A1:C1 document and it shows true, so the third call replaced the first
    // document instead of adding one.
    assertEquals(List.of("A1:C1 true", "A1:C2 false"), documents(index));
    assertFalse(index.needsRebuild(null));

    index.delete("A1:C2");
    assertEquals(List.of("A1:C1 true"), documents(index));
    // After a deletion the index reports that it needs a rebuild, although the remaining document
    // is still searchable.
    assertTrue(index.needsRebuild(null));
  }
}
