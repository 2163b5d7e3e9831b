/*
 * Indexes one Appraisal into the REFERENCE_RESOURCE index of a fresh ContextManager's
 * SearchIndexes, then searches by the ID field. The paged source reports a count of 1 and returns
 * the same single item for any page. The test expects exactly one hit for r1, whose stored
 * learning id is c1 and whose display learning id is FIRE-1.
 */
package com.lorlator.core.index;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.appl.catalog.Appraisal;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.module.search.ModuleField;
import com.lorlator.hierarchy.PagedQuery;

import java.util.List;
import java.util.Properties;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager.SearcherAndTaxonomy;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.junit.jupiter.api.Test;

class LearningDocumentMapperTest {

  @Test
  void referenceResourcesAreIndexedUnderTheirIdWithTheirLearningObjectAndCode() throws Exception {
    // An empty anonymous ContextManager with empty Properties provides the SearchIndexes.
    final SearchIndexes indexes = new ContextManager(new Properties()) { }.getIndexes();
    final PagedQuery<Appraisal> source = new PagedQuery<>("t", "id", "item", null, null,
        (com.lorlator.hierarchy.RowMapper<Appraisal>) null) {
      @Override
      public int count() {
        return 1;
      }

      @Override
      public List<Appraisal> list(final int start, final int size, final String orderBy) {
        // The start and size arguments are ignored. This is correct only while a count of 1 makes
        // the indexer ask for a single page.
        return List.of(new Appraisal("r1", "c1", "FIRE-1"));
      }
    };
    // The connection is null because the source reads no database.
    indexes.index(IndexType.REFERENCE_RESOURCE, null, source, true);
    final IndexManager<?> index = indexes.getManager(IndexType.REFERENCE_RESOURCE);
    final SearcherAndTaxonomy ref = index.getSearcherManager().acquire();
    try {
      final ScoreDoc[] hits =
          ref.searcher.search(new TermQuery(new Term(ModuleField.ID.getFieldName(), "r1")), 10).scoreDocs;
      assertEquals(1, hits.length);
      final Document document = ref.searcher.doc(hits[0].doc);
      assertEquals("c1", document.get(ModuleField.LEARNING_ID.getFieldName()));
      assertEquals("FIRE-1", document.get(ModuleField.DISPLAY_LEARNING_ID.getFieldName()));
    } finally {
      // The searcher is released in finally so the reference is returned even when an assertion
      // fails.
      index.getSearcherManager().release(ref);
    }
  }
}
