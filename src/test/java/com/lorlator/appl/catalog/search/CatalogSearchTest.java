/*
 * Binds a signed-in user, indexes three items through an IndexManager fed by a stub PagedQuery,
 * and searches with CatalogSearch sorted by creation date descending with a limit of 2. The two
 * newest items should come back, and the session is unbound in finally even if an assertion fails.
 */
package com.lorlator.appl.catalog.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.core.index.DocumentMapper;
import com.lorlator.core.index.IndexManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.core.index.module.LearningObjectSearchResult;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.Pair;
import com.lorlator.view.catalog.manager.StaticLearningModuleSortColumn;
import com.lorlator.view.component.table.ColumnSorting;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;
import org.junit.jupiter.api.Test;

class CatalogSearchTest {

  @Test
  void theSignedInUserGetsTheNewestItemsFirstUpToTheLimit() throws Exception {
    ContextManager context = new ContextManager(new Properties()) { };
    try (Connection connection = TestDatabase.open("catalogsearch")) {
      connection.createStatement().execute("INSERT INTO users (id, user_id, login_id) VALUES ('k1', 'u1', 'ann')");
      // CatalogSearch runs for this bound session, so the user row must exist before load is
      // called.
      context.bindCurrentSession(new UserSession(User2.load(context, connection, "u1"), null, false, Locale.ENGLISH));
      // The mapper factory ignores its owner argument and always returns MAPPER.
      IndexManager<String> index = new IndexManager<>(IndexType.LEARNING_OBJECT, String.class, owner -> MAPPER);
      List<String> items = List.of("a", "b", "c"); // indexed oldest first
      // The stub reports 3 rows and returns all of them for any start, size or order. Update
      // therefore sees a, b and c in that order.
      index.update(null, new PagedQuery<String>("t", "id", "item", null, null, (RowMapper<String>) null) {
        @Override public int count() { return items.size(); }
        @Override public List<String> list(int start, int size, String orderBy) { return items; }
      }, false);

      // The index supplier ignores the connection and archived arguments and always hands back the
      // one index built above.
      List<LearningObjectSearchResult> found = new CatalogSearch(context, connection, (c, archived) -> index, false,
          null, null, null).search(Pair.of(StaticLearningModuleSortColumn.CREATED_ON, ColumnSorting.DESC), 2);

      // c then b is the reverse of the indexing order, cut to the limit of 2.
      assertEquals(List.of("c", "b"), found.stream().map(LearningObjectSearchResult::getLearningId)
          .collect(Collectors.toList()));
    } finally {
      context.unbindCurrentSession();
    }
  }

  /** Items become documents holding their learning id. */
  private static final DocumentMapper<String> MAPPER = new DocumentMapper<String>() {
    // Only the Lucene path is used here, so this throws to fail the test on any call.
    @Override public SolrInputDocument toSolrDocument(String item) { throw new UnsupportedOperationException(); }
    @Override public String getIdFieldName() { return "learningId"; }
    @Override public Document toLuceneDocument(String item, DirectoryTaxonomyWriter taxonomyWriter) {
      Document document = new Document();
      // StringField indexes the id as one term, and Store.YES keeps it so results can read it
      // back.
      document.add(new StringField("learningId", item, Field.Store.YES));
      return document;
    }
  };
}
