/*
 * Gives a NEWS IndexManager a mapper whose toLuceneDocument throws NoClassDefFoundError, an Error
 * rather than an Exception. It then runs a rebuild of one item against the test database. The test
 * expects update to return normally and to leave the index not built and flagged as needing a
 * rebuild.
 */
package com.lorlator.core.index;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.hierarchy.PagedQuery;

import java.sql.Connection;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;
import org.junit.jupiter.api.Test;

class IndexWorkerFactoryTest {

  @Test
  void anErrorInAWorkerLeavesTheIndexToBeRebuilt() throws Exception {
    final IndexManager<String> index = new IndexManager<>(IndexType.NEWS, String.class, owner -> new DocumentMapper<String>() {
      @Override
      public SolrInputDocument toSolrDocument(final String item) {
        throw new UnsupportedOperationException();
      }

      @Override
      public Document toLuceneDocument(final String item, final DirectoryTaxonomyWriter taxonomyWriter) {
        // An Error subclass checks that the worker handles more than Exception.
        throw new NoClassDefFoundError(item);
      }

      @Override
      public String getIdFieldName() {
        return "id";
      }
    });
    try (Connection connection = TestDatabase.open("indexWorkerError")) {
      index.update(connection, PagedQuery.of(List.of("a")), true);
    }
    // Neither assertion accepts a partly built index after the mapper failed.
    assertFalse(index.isBuilt());
    assertTrue(index.needsRebuild(null));
  }
}
