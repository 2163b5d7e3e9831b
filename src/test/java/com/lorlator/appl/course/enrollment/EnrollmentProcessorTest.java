/*
 * Exercises EnrollmentProcessor.enroll against a test database holding one user and two transcript
 * rows. A TransactionContext proxy answers getConnection with the open connection and every other
 * method with the user session, so the processor writes through the same connection the assertions
 * query. The first two calls succeed and fill in each row's session id, status, load source and
 * updater. Later calls are expected to fail: one names another user for R1, and one has no session
 * id.
 */
package com.lorlator.appl.course.enrollment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.course.ActionResult;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.transcript.course.EnrollmentState;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class EnrollmentProcessorTest {

  @Test
  void thePendingRecordMovesIntoTheSessionByTheAssignedUserElseTheSessionsUser() throws Exception {
    try (Connection connection = TestDatabase.open("enrollprocessor")) {
      connection.createStatement().execute("INSERT INTO users (id, user_id, login_id) VALUES ('k1', 'u1', 'ann')");
      // Both rows belong to u2, who is not the session's user u1, and both start with the same
      // status value.
      connection.createStatement().execute("INSERT INTO transcript (transcript_id, registry_id, user_id, status)"
          + " VALUES ('T1', 'R1', 'u2', 5), ('T2', 'R2', 'u2', 5)");
      ContextManager context = new ContextManager(new Properties()) { };
      UserSession session = new UserSession(User2.load(context, connection, "u1"), null, false, Locale.ENGLISH);
      // Every method except getConnection returns the session object. If the processor called a
      // method with any other return type, the proxy would throw a ClassCastException.
      TransactionContext tx = (TransactionContext) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class<?>[] {TransactionContext.class},
          (proxy, method, args) -> method.getName().equals("getConnection") ? connection : session);

      // With assigned user mgr and an explicit load source, R1 moves into session S7 and both
      // values are stored.
      assertEquals(ActionResult.SUCCESSFUL, EnrollmentProcessor.enroll(tx, state("R1", "u2"), "S7", "mgr",
          LoadSource.CATALOG_EDITOR));
      // With no assigned user and no load source, R2 moves into S8, and the session's user is
      // recorded as the updater.
      assertEquals(ActionResult.SUCCESSFUL, EnrollmentProcessor.enroll(tx, state("R2", "u2"), "S8", null, null));
      assertEquals(ActionResult.FAILED, EnrollmentProcessor.enroll(tx, state("R1", "u3"), "S7", "mgr", null));
      assertEquals(ActionResult.FAILED, EnrollmentProcessor.enroll(tx, state("R1", "u2"), null, "mgr", null));

      ResultSet rs = connection.createStatement().executeQuery("SELECT session_id, status, load_source, updated_by"
          + " FROM transcript ORDER BY registry_id");
      rs.next();
      // The first row by registry id is R1. Its status becomes the ordinal of NOT_STARTED, and its
      // load source is stored by enum name.
      assertEquals("S7 " + CourseStatus.NOT_STARTED.ordinal() + " CATALOG_EDITOR mgr",
          rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + " " + rs.getString(4));
      rs.next();
      // The updated_by column of R2 shows the fallback to the session's user id.
      assertEquals("S8 " + session.getUserId(), rs.getString(1) + " " + rs.getString(4));
    }
  }

  private static EnrollmentState state(String registryId, String userId) {
    EnrollmentState state = new EnrollmentState();
    state.registryId = registryId;
    state.userId = userId;
    return state;
  }
}
