/*
 * Seeds one user, three transcripts and their container rows, then binds a session for that user
 * and calls ProgressLookup.lookupAll for three courses. The expected map holds only the current
 * user's courses: L3 has no transcript and is absent, and T3, which belongs to U2, is ignored. The
 * expected pairs match one container node at 100 per transcript and the transcript's own progress.
 * For L1, T1 has N1 at 100 and N2 at 50, giving (1, 40).
 */
package com.lorlator.appl.transcript;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ProgressLookupTest {

  @Test
  void theCurrentUsersProgressAndCompletedItemsByModule() throws Exception {
    try (Connection connection = TestDatabase.open("progresslookup"); Statement st = connection.createStatement()) {
      st.executeUpdate("INSERT INTO users (id, user_id, login_id) VALUES ('U1', 'P1', 'ann')");
      st.executeUpdate("INSERT INTO transcript (transcript_id, user_id, course_id, progress) VALUES"
          + " ('T1', 'U1', 'L1', 40), ('T2', 'U1', 'L2', 100), ('T3', 'U2', 'L1', 10)");
      st.executeUpdate("INSERT INTO transcript_container (transcript_id, node_id, progress) VALUES"
          + " ('T1', 'N1', 100), ('T1', 'N2', 50), ('T2', 'N1', 100), ('T3', 'N2', 100)");
      ContextManager context = new ContextManager(new Properties()) { };
      // The user is found by its user_id P1, while the transcript rows refer to it by its id U1.
      context.bindCurrentSession(new UserSession(User2.find(context, connection, "P1"), null, false, null));
      try {
        Map<String, Pair<Integer, Float>> progress = ProgressLookup.lookupAll(connection, Arrays.asList("L1", "L2", "L3"),
            context);
        assertEquals(Map.of("L1", Pair.of(1, 40f), "L2", Pair.of(1, 100f)), progress);
      } finally {
        context.unbindCurrentSession();
      }
    }
  }
}
