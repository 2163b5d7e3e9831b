/*
 * Runs SessionNotificationTask for one course under each mail setting and checks which learners
 * end up in mail_queue. The queue is emptied before every run, so each mode's result stands on its
 * own. Every queued mail is expected to carry the module owner's address as sender and the
 * new-active-session template.
 */
package com.lorlator.core.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.ContextManager;
import com.lorlator.core.json.model.Settings;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class SessionNotificationTaskTest {

  @Test
  void includedLearnersAreMailedOncePerModuleOwnerOrForEverySession() throws Exception {
    try (Connection connection = TestDatabase.open("sessionnotification")) {
      connection.createStatement().execute("INSERT INTO users (id, user_id, email) VALUES ('1', 'u1', 'u1@x.org'),"
          + " ('2', 'u2', 'u2@x.org'), ('3', 'owner', 'owner@x.org')");
      connection.createStatement().execute(
          "INSERT INTO course_module (course_code, module_id, owner_id) VALUES ('C1', 'M1', 'owner')");
      // Per module, the expected result is a single mail, to u1 from the first session; when every
      // session is mailed, u1 and u2 each appear once; with no sending the queue stays empty.
      List<key> sessions = List.of(new key("M1", true, "S1", "u1", "A", null),
          new key("M1", true, "S2", "u2", "A", null), new key("M1", false, "S3", "u2", "A", null));

      assertEquals(List.of("u1@x.org"), mailsOf(connection, Settings.SEND_PER_MODULE, sessions));
      assertEquals(List.of("u1@x.org", "u2@x.org"), mailsOf(connection, Settings.SEND_ALL, sessions));
      assertEquals(List.of(), mailsOf(connection, Settings.NOT_SEND, sessions));
    }
  }

  private static List<String> mailsOf(Connection connection, Settings mode, List<key> sessions) throws Exception {
    // Without this delete, mails from an earlier mode would show up in this mode's list.
    connection.createStatement().execute("DELETE FROM mail_queue");
    new SessionNotificationTask(new ContextManager(new Properties()) { }, "admin", "new sessions", "C1", mode, sessions)
        .perform(connection);
    List<String> result = new ArrayList<>();
    try (ResultSet rs = connection.createStatement().executeQuery(
        "SELECT recipient, sender, template FROM mail_queue ORDER BY recipient")) {
      while (rs.next()) {
        assertEquals("owner@x.org NEW_ACTIVE_SESSION", rs.getString(2) + " " + rs.getString(3));
        result.add(rs.getString(1));
      }
    }
    return result;
  }
}
