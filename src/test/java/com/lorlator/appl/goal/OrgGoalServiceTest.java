/*
 * Exercises OrgGoalService on a test database in three scenarios: creating a goal, announcing a
 * new goal by mail, and updating a goal. Each test supplies a SessionContext with no user and an
 * IdGenerator on the same connection. It also gives the service a calendar supplier for the
 * current time. createGoal writes a goal row plus a CREATED, PENDING track row and returns a
 * numeric id. A goal name already used for the same target throws DuplicateNameException, both on
 * create and on update.
 */
package com.lorlator.appl.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.appl.user.User2;
import com.lorlator.core.IdGenerator;
import com.lorlator.core.SessionContext;
import com.lorlator.errors.DuplicateNameException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class OrgGoalServiceTest {

  @Test
  void aNewGoalIsTrackedFromMidnightAndItsNameIsUniqueForTheTarget() throws Exception {
    try (Connection connection = TestDatabase.open("orggoals")) {
      SessionContext session = new SessionContext() {
        @Override public User2 getUser() { return null; }
        // Each call builds a new IdGenerator on the test connection, so the ids are drawn from the
        // same database the assertions read.
        @Override public IdGenerator getIdGenerator() { return new IdGenerator(connection, "lorlator_ids"); }
      };
      OrgGoalService service = new OrgGoalService(connection, session,
          () -> new GregorianCalendar(2026, Calendar.MARCH, 4, 15, 30), null);

      // The remark argument kick-off ends up in the track row's remarks.
      String goalId = service.createGoal("T1", "Sales", "F1", "Grow sales", "O1", false, null, "kick-off", false,
          false, false);

      try (ResultSet rs = connection.createStatement().executeQuery(
          "SELECT g.name, g.target_id, t.event_type, t.status, t.event_date, t.remarks FROM goal g"
              + " JOIN goal_track t ON t.goal_id = g.goal_id")) {
        assertTrue(rs.next());
        assertEquals("Grow sales", rs.getString(1));
        assertEquals("T1", rs.getString(2));
        assertEquals("CREATED", rs.getString(3));
        assertEquals("PENDING", rs.getString(4));
        // The clock reads 15:30, yet the stored event date is midnight of that same day, so the
        // time of day is cleared.
        assertEquals(Timestamp.valueOf("2026-03-04 00:00:00"), rs.getTimestamp(5));
        assertEquals("kick-off", rs.getString(6));
      }
      // Only the target and the name match the first goal, and the other arguments differ. The
      // call is still rejected.
      assertThrows(DuplicateNameException.class, () -> service.createGoal("T1", "Sales", "F2", "Grow sales", "O2",
          false, null, null, false, false, false));
      // The returned id is made of digits only.
      assertTrue(goalId.matches("\\d+"));
    }
  }

  @Test
  void aNewGoalIsAnnouncedToTheNotificationAddressOfTheSettings() throws Exception {
    try (Connection connection = TestDatabase.open("orggoalmail")) {
      // The recipient is read from goal_settings under goal type ORG_GOAL and the setting name
      // notification_email.
      connection.createStatement().executeUpdate("INSERT INTO goal_settings (goal_type, name, value)"
          + " VALUES ('ORG_GOAL', 'notification_email', 'hr@example.com')");
      SessionContext session = new SessionContext() {
        @Override public User2 getUser() { return null; }
        @Override public IdGenerator getIdGenerator() { return new IdGenerator(connection, "lorlator_ids"); }
      };
      // This call passes a template name and a true last flag. The test then expects one
      // mail_queue row with that template, the configured recipient, and the remark as its body.
      new OrgGoalService(connection, session, GregorianCalendar::new, null).createGoal("T1", "Sales", "F1",
          "Grow sales", "O1", false, "goal-created", "kick-off", false, false, true);

      try (ResultSet rs = connection.createStatement().executeQuery(
          "SELECT template, recipient, body FROM mail_queue")) {
        assertTrue(rs.next());
        assertEquals("goal-created", rs.getString(1));
        assertEquals("hr@example.com", rs.getString(2));
        assertEquals("kick-off", rs.getString(3));
        // Only one mail is queued.
        assertFalse(rs.next());
      }
    }
  }

  @Test
  void anUpdatedGoalTakesItsNewNameAndTrackersAndItsNameStaysUniqueForTheTarget() throws Exception {
    try (Connection connection = TestDatabase.open("orggoalupdate")) {
      SessionContext session = new SessionContext() {
        @Override public User2 getUser() { return null; }
        @Override public IdGenerator getIdGenerator() { return new IdGenerator(connection, "lorlator_ids"); }
      };
      OrgGoalService service = new OrgGoalService(connection, session, GregorianCalendar::new, null);
      // Two goals exist for target T1. The first one's name is the one the second goal is later
      // refused.
      service.createGoal("T1", "Sales", "F1", "Grow sales", "O1", false, null, null, false, false, false);
      String goalId = service.createGoal("T1", "Costs", "F1", "Keep costs", "O1", false, null, null, false, false,
          false);
      // The update record carries the goal's current name, Keep costs, and Costs.
      GoalUpdateRecord goal = new GoalUpdateRecord(goalId, null, null, "Keep costs", null, "Costs");

      // The update renames the goal, sets a description, and adds a MANUAL_TRACK record at 50
      // percent with status IN_PROGRESS.
      service.updateGoal(goal, "Cut costs", "by a tenth", "Costs", "F1", "HR", true, null,
          Collections.singletonList(new GoalTrackRecord(goalId, TrackEventType.MANUAL_TRACK, "half way",
              Timestamp.valueOf("2026-05-01 00:00:00"), 50, TrackStatus.IN_PROGRESS, null)),
          false, false, false, null);

      // The join selects only the MANUAL_TRACK row, so the CREATED row written by createGoal is
      // not read.
      PreparedStatement query = connection.prepareStatement(
          "SELECT g.name, g.description, t.percent_complete, t.status FROM goal g JOIN goal_track t"
              + " ON t.goal_id = g.goal_id AND t.event_type = 'MANUAL_TRACK' WHERE g.goal_id = ?");
      query.setString(1, goalId);
      try (ResultSet rs = query.executeQuery()) {
        assertTrue(rs.next());
        assertEquals("Cut costs", rs.getString(1));
        assertEquals("by a tenth", rs.getString(2));
        assertEquals(50, rs.getInt(3));
        assertEquals("IN_PROGRESS", rs.getString(4));
      }
      // Renaming the goal to the other goal's name on the same target throws
      // DuplicateNameException.
      assertThrows(DuplicateNameException.class, () -> service.updateGoal(goal, "Grow sales", null, "Costs", "F1",
          "HR", true, null, Collections.emptyList(), false, false, false, null));
    }
  }
}
