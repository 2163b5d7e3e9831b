package com.lorlator.core.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.appl.appraisal.Appraisal;
import com.lorlator.core.index.module.search.ModuleField;
import com.lorlator.core.index.transcript.TranscriptField;
import com.lorlator.hierarchy.PagedQuery;

import java.sql.Connection;
import java.sql.Statement;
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
    final SearchIndexes indexes = new SearchIndexes();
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
  void sessionCodesAreIndexedAsRecordsOfTheirCourseAndRebuiltFromTheLastSource() throws Exception {
    try (Connection connection = TestDatabase.open("searchIndexesSessions");
        Statement st = connection.createStatement()) {
      st.execute("INSERT INTO course_session (course_id, course_code, session_code, title)"
          + " VALUES ('c1', 'C-1', 'S1', 'Morning')");
      final SearchIndexes indexes = new SearchIndexes();
      indexes.index(IndexType.LO_SESSION, connection, PagedQuery.forId("S1"), true);
      indexes.index(IndexType.LO_SESSION, connection, PagedQuery.forId("S1"), true);
      final List<Document> found =
          find(indexes.getManager(IndexType.LO_SESSION), TranscriptField.TRANSCRIPT_ID.getFieldName(), "S1");
      assertEquals(1, found.size());
      assertEquals("c1", found.get(0).get(TranscriptField.COURSE_ID.getFieldName()));

      indexes.rebuild(IndexType.LO_SESSION, connection, PagedQuery.forId("S1"), true);
      st.execute("UPDATE course_session SET course_id = 'c2' WHERE session_code = 'S1'");
      indexes.markDirty(IndexType.LO_SESSION);
      indexes.rebuild(IndexType.LO_SESSION);
      assertTrue(indexes.isBuilt(IndexType.LO_SESSION));
      assertEquals(1, find(indexes.getManager(IndexType.LO_SESSION), TranscriptField.COURSE_ID.getFieldName(), "c2")
          .size());
    }
  }

  @Test
  void appraisalsAreIndexedUnderTheirId() throws Exception {
    final Appraisal appraisal = new Appraisal();
    appraisal.setId("a1");
    final SearchIndexes indexes = new SearchIndexes();
    @SuppressWarnings({"unchecked", "rawtypes"})
    final PagedQuery<Appraisal> source = (PagedQuery) PagedQuery.of((List) List.of(appraisal));
    indexes.index(IndexType.REFERENCE_RESOURCE, null, source, true);
    assertEquals(1, find(indexes.getManager(IndexType.REFERENCE_RESOURCE), ModuleField.ID.getFieldName(), "a1").size());
  }
}
