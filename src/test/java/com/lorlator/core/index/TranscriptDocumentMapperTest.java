/*
 * Indexes course sessions into the LO_SESSION index, with each document keyed by TRANSCRIPT_ID set
 * to the session code and holding that session's course_id. The first test indexes on the caller's
 * connection and rebuilds on a connection it then closes. It changes the session's course and
 * rebuilds with only the index type, expecting the new course from the ContextManager's own JDBC
 * settings. The second test indexes in the background, waits for the thread named after the index
 * type, and expects the document although the caller closed its connection.
 */
package com.lorlator.core.index;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.transcript.TranscriptField;
import com.lorlator.hierarchy.PagedQuery;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager.SearcherAndTaxonomy;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.junit.jupiter.api.Test;

class TranscriptDocumentMapperTest {

  /** The courses of the session documents with the id. */
  private static List<String> courses(final SearchIndexes indexes, final String id) throws Exception {
    final IndexManager<?> index = indexes.getManager(IndexType.LO_SESSION);
    final SearcherAndTaxonomy ref = index.getSearcherManager().acquire();
    try {
      final List<String> courses = new ArrayList<>();
      for (final ScoreDoc hit : ref.searcher.search(
          new TermQuery(new Term(TranscriptField.TRANSCRIPT_ID.getFieldName(), id)), 10).scoreDocs) {
        courses.add(ref.searcher.doc(hit.doc).get(TranscriptField.COURSE_ID.getFieldName()));
      }
      return courses;
    } finally {
      index.getSearcherManager().release(ref);
    }
  }

  @Test
  void sessionIdsAreIndexedAsRecordsOfTheirCourseAndRebuiltOnAPooledConnection() throws Exception {
    try (Connection connection = TestDatabase.open("transcriptDocuments");
        Statement st = connection.createStatement()) {
      st.execute("INSERT INTO course_session (course_id, course_code, session_code, title)"
          + " VALUES ('c1', 'C-1', 'S1', 'Morning')");
      final Properties settings = new Properties();
      // The ContextManager is pointed at the same database as the test connection, with empty
      // credentials, so the indexes can open connections of their own.
      settings.setProperty("lorlator.jdbc.url", connection.getMetaData().getURL());
      settings.setProperty("lorlator.jdbc.user", "");
      settings.setProperty("lorlator.jdbc.password", "");
      final SearchIndexes indexes = new ContextManager(settings) { }.getIndexes();
      indexes.index(IndexType.LO_SESSION, connection, PagedQuery.forId("S1"), true);
      assertEquals(List.of("c1"), courses(indexes, "S1"));

      // This connection is closed right after the rebuild, so the later rebuild cannot rely on it.
      try (Connection first = DriverManager.getConnection(connection.getMetaData().getURL())) {
        indexes.rebuild(IndexType.LO_SESSION, first, PagedQuery.forId("S1"), true);
      }
      // The course changes only after the earlier rebuild, so seeing c2 proves the last rebuild
      // read the database again.
      st.execute("UPDATE course_session SET course_id = 'c2' WHERE session_code = 'S1'");
      // With only the index type given, the rebuild must get its own connection from the settings.
      indexes.rebuild(IndexType.LO_SESSION);
      // A single c2 entry means the c1 document was replaced rather than kept.
      assertEquals(List.of("c2"), courses(indexes, "S1"));
    }
  }

  @Test
  void sessionIsIndexedInTheBackgroundAfterTheCallerClosedItsConnection() throws Exception {
    try (Connection connection = TestDatabase.open("backgroundSessions");
        Statement st = connection.createStatement()) {
      st.execute("INSERT INTO course_session (course_id, course_code, session_code, title)"
          + " VALUES ('c1', 'C-1', 'S1', 'Morning')");
      final Properties settings = new Properties();
      settings.setProperty("lorlator.jdbc.url", connection.getMetaData().getURL());
      settings.setProperty("lorlator.jdbc.user", "");
      settings.setProperty("lorlator.jdbc.password", "");
      final SearchIndexes indexes = new ContextManager(settings) { }.getIndexes();
      try (Connection caller = DriverManager.getConnection(connection.getMetaData().getURL())) {
        // Passing false asks for background indexing; the caller's connection closes as soon as
        // the call returns.
        indexes.index(IndexType.LO_SESSION, caller, PagedQuery.forId("S1"), false);
      }
      // Thread.getAllStackTraces lists the live threads. Joining the one named "index-LO_SESSION"
      // waits for the background run, and if that run has already ended, nothing matches and
      // nothing is joined.
      for (final Thread thread : Thread.getAllStackTraces().keySet()) {
        if (thread.getName().equals("index-" + IndexType.LO_SESSION.name())) {
          thread.join();
        }
      }
      assertEquals(List.of("c1"), courses(indexes, "S1"));
    }
  }
}
