/*
 * Checks that submitting a CandidateSession with the activity log enabled writes a log row naming
 * the submitting user, the attempt id, an UPDATE operation and the parameter finished.
 */
package com.lorlator.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.assessment.CandidateSession;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ResultFactoryTest {

  @Test
  void submittedSessionIsLoggedUnderTheSubmittingUser() throws Exception {
    Properties settings = new Properties();
    settings.setProperty("lorlator.activitylog.enabled", "true");
    ContextManager context = new ContextManager(settings) { };
    try (Connection connection = TestDatabase.open("resultfactory"); Statement st = connection.createStatement()) {
      st.execute("INSERT INTO assessment_attempt (attempt_id) VALUES ('g1')");

      // The session is built with owner, yet u7 is the name expected in the log.
      new CandidateSession("g1", "s1", "owner", 10f).submit(connection, context, null, null, null, null, "u7", 5,
          null, null);

      try (ResultSet rs = st.executeQuery("SELECT login_name, object_id, operation, parameters FROM activity_log")) {
        // Only the first row is read, and the test expects there to be at least one.
        rs.next();
        assertEquals("u7 g1 UPDATE finished",
            rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
      }
    }
  }
}
