package com.lorlator.core.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.appl.appraisal.Appraisal;
import com.lorlator.core.index.module.search.ModuleField;
import com.lorlator.hierarchy.PagedQuery;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager.SearcherAndTaxonomy;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.junit.jupiter.api.Test;

class SearchIndexesTest {

  @Test
  void everyIndexTypeIsCreatedOnceOnFirstUse() {
    final SearchIndexes indexes = new SearchIndexes(null);
    for (final IndexType type : IndexType.values()) {
      assertFalse(indexes.isInitialized());
      assertEquals(type, indexes.getManager(type).getType());
    }
    assertTrue(indexes.isInitialized());
    assertSame(indexes.getManager(IndexType.NEWS), indexes.getIndexer(IndexType.NEWS));
  }

  /** The stored documents whose field holds the value. */
  private static List<Document> find(final IndexManager<?> index, final String field, final String value)
      throws Exception {
    final SearcherAndTaxonomy ref = index.getSearcherManager().acquire();
    try {
      final List<Document> documents = new java.util.ArrayList<>();
      for (final ScoreDoc hit : ref.searcher.search(new TermQuery(new Term(field, value)), 10).scoreDocs) {
        documents.add(ref.searcher.doc(hit.doc));
      }
      return documents;
    } finally {
      index.getSearcherManager().release(ref);
    }
  }

  @Test
  void appraisalsAreIndexedUnderTheirId() throws Exception {
    final Appraisal appraisal = new Appraisal();
    appraisal.setId("a1");
    final SearchIndexes indexes = new SearchIndexes(null);
    @SuppressWarnings({"unchecked", "rawtypes"})
    final PagedQuery<Appraisal> source = (PagedQuery) PagedQuery.of((List) List.of(appraisal));
    indexes.index(IndexType.REFERENCE_RESOURCE, null, source, true);
    assertEquals(1, find(indexes.getManager(IndexType.REFERENCE_RESOURCE), ModuleField.ID.getFieldName(), "a1").size());
  }
}
