/*
 * Builds a LEARNING_OBJECT IndexManager over a mapper that turns strings of the form id:learningId
 * into Lucene documents. It feeds the manager a paged source of 1201 items and counts the
 * documents the searcher sees. The JDBC connection is a dynamic proxy chain whose only query
 * returns an empty result set. The source serves pages by slicing its list, so the rebuild must
 * walk every page to reach all 1201 documents.
 */
package com.lorlator.core.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.hierarchy.PagedQuery;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager.SearcherAndTaxonomy;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;
import org.junit.jupiter.api.Test;

class IndexManagerTest {

  /** Items "id:learningId" become documents with those two fields. */
  private static IndexManager<String> index() {
    // The owner argument is ignored; every index gets the same mapper.
    return new IndexManager<>(IndexType.LEARNING_OBJECT, String.class, owner -> new DocumentMapper<String>() {
      @Override
      public SolrInputDocument toSolrDocument(final String item) {
        // Any use of the Solr path would throw and fail the test.
        throw new UnsupportedOperationException();
      }

      @Override
      public Document toLuceneDocument(final String item, final DirectoryTaxonomyWriter taxonomyWriter) {
        final Document document = new Document();
        // The id is stored so it can be read back, while the learning id is indexed but not
        // stored.
        document.add(new StringField("id", item.split(":")[0], Field.Store.YES));
        document.add(new StringField("lo", item.split(":")[1], Field.Store.NO));
        return document;
      }

      @Override
      public String getIdFieldName() {
        return "id";
      }

      @Override
      public String getLearningIdFieldName() {
        return "lo";
      }
    });
  }

  private static PagedQuery<String> source(final List<String> items) {
    return new PagedQuery<String>("t", "id", "item", null, null, (com.lorlator.hierarchy.RowMapper<String>) null) {
      @Override
      public int count() {
        return items.size();
      }

      @Override
      public List<String> list(final int start, final int size, final String orderBy) {
        // Math.min clips the last page. For example, a start of 1200 with a size of 100 gives
        // subList(1200, 1201), which is one item.
        return items.subList(start, Math.min(items.size(), start + size));
      }
    };
  }

  /**
   * Every acquire is paired with a release in finally so the searcher reference is given back.
   */
  private static int documents(final IndexManager<?> index) throws IOException {
    final SearcherAndTaxonomy ref = index.getSearcherManager().acquire();
    try {
      return ref.searcher.getIndexReader().numDocs();
    } finally {
      index.getSearcherManager().release(ref);
    }
  }

  /** A JDBC object whose method answers the result; other methods answer nothing. */
  private static <T> T jdbc(final Class<T> type, final String method, final Object result) {
    // Methods not named method return false, 0 or null by return type. A null returned for a
    // primitive result would make the proxy throw.
    return type.cast(Proxy.newProxyInstance(IndexManagerTest.class.getClassLoader(), new Class<?>[] {type},
        (p, m, a) -> m.getName().equals(method) ? result
            : m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null));
  }

  @Test
  void rebuildIndexesEveryPageOfTheSource() throws IOException {
    // no applications: the rebuild runs in one worker
    final Connection connection =
        jdbc(Connection.class, "prepareStatement", jdbc(PreparedStatement.class, "executeQuery",
            jdbc(ResultSet.class, "next", false)));
    final IndexManager<String> index = index();
    index.markDirty();
    // The connection's prepareStatement gives a statement whose executeQuery gives a result set
    // whose next is false, so every query the manager runs finds no rows.
    index.update(connection, source(IntStream.range(0, 1201).mapToObj(i -> i + ":lo").collect(Collectors.toList())),
        true);
    // All 1201 items must be visible, and isBuilt must report true after the rebuild.
    assertEquals(1201, documents(index));
    assertTrue(index.isBuilt());
  }
}
