/*
 * Exercises CompetencyRevisionSync against a test database in three ways: resuming from batches
 * stored earlier with saveBatches, running fresh from course records chosen by a filter, and
 * running with filtered revocation switched off by a setting. Each run goes through perform on one
 * connection. Results are read back as pipe-joined rows from competency_revocation, together with
 * the payloads left in task_batch.
 */
package com.lorlator.core.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.ContextManager;
import com.lorlator.sync.model.SyncItem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class CompetencyRevisionSyncTest {

  @Test
  void resumedRunRevokesTheStoredBatchesAndDropsThemOnceWritten() throws Exception {
    try (Connection connection = TestDatabase.open("revisionsync")) {
      CompetencyRevisionSync task = newTask(new Properties());
      TreeMap<Integer, List<SyncItem>> batches = new TreeMap<>();
      batches.put(0, List.of(item("u1", "C1"), item("u2", "C1")));
      batches.put(1, List.of(item("u3", "C2")));
      // Saving before perform gives the run stored work to resume: keys 0 and 1 hold three items
      // between them.
      task.saveBatches(connection, batches);

      task.perform(connection);

      assertEquals(List.of("u1|skill|C1|admin", "u2|skill|C1|admin", "u3|skill|C2|admin"), rows(connection,
          "SELECT user_id || '|' || competency_key || '|' || course_id || '|' || revoked_by"
              + " FROM competency_revocation ORDER BY user_id"));
      // After the batches are written, no payload is left in task_batch.
      assertEquals(List.of(), rows(connection, "SELECT payload FROM task_batch"));
    }
  }

  @Test
  void freshRunRevokesTheRecordsWhoseKeyColumnHoldsTheFilterValue() throws Exception {
    try (Connection connection = TestDatabase.open("revisionsyncfresh")) {
      // Only u1 holds K1 in record_key, the column named first to RevisionParams, so u2 with K2
      // must be skipped.
      connection.createStatement().execute("INSERT INTO competency_course_record (user_id, record_key, course_id)"
          + " VALUES ('u1', 'K1', 'C1'), ('u2', 'K2', 'C2')");
      new CompetencyRevisionSync(new ContextManager(new Properties()) { }, "admin", "revision 2",
          RevisionParams.create("record_key", "course_id", "K1")).perform(connection);

      // The matched value K1 becomes the competency key, and course_id supplies the course.
      assertEquals(List.of("u1|K1|C1|admin"), rows(connection,
          "SELECT user_id || '|' || competency_key || '|' || course_id || '|' || revoked_by FROM competency_revocation"));
    }
  }

  @Test
  void filteredRevocationSwitchedOffWritesNothing() throws Exception {
    try (Connection connection = TestDatabase.open("revisionsyncoff")) {
      Properties settings = new Properties();
      settings.setProperty("lorlator.settings.revocation.filtered.off", "true");
      CompetencyRevisionSync task = newTask(settings);
      task.saveBatches(connection, new TreeMap<>(java.util.Map.of(0, List.of(item("u1", "C1")))));

      task.perform(connection);

      assertEquals(List.of(), rows(connection, "SELECT user_id FROM competency_revocation"));
      // The single saved payload stays in place when the switch is on, and nothing is revoked.
      assertEquals(1, rows(connection, "SELECT payload FROM task_batch").size());
    }
  }

  /**
   * The tests that use this task insert no course records, so any revocation they see can only
   * come from the stored batches.
   */
  private static CompetencyRevisionSync newTask(Properties settings) {
    return new CompetencyRevisionSync(new ContextManager(settings) { }, "admin", "revision 2",
        RevisionParams.create("revision", "2", "PROFILE-1"));
  }

  private static SyncItem item(String user, String course) {
    // The competency key is always "skill"; the tests rely only on user, key and course, not on
    // the remaining fixed fields.
    return new SyncItem(user, "skill", course, true, 0, null, null, null, null);
  }

  /**
   * Gathers the first column of each row as a string, in the query's order; a query with no rows
   * gives an empty list.
   */
  private static List<String> rows(Connection connection, String sql) throws Exception {
    List<String> result = new ArrayList<>();
    try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
      while (rs.next()) {
        result.add(rs.getString(1));
      }
    }
    return result;
  }
}
