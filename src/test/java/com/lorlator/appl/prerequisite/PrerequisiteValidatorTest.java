/*
 * Tests PrerequisiteValidator over a PrerequisiteEvaluator bound to a test database, where user U1
 * (person P1) has transcript rows whose status column holds CourseStatus ordinals. The validator
 * returns a Logger that reports isMet and an ActionResult. In these cases a fully met list gives
 * VALIDATION_OK_SO_FAR, and a list with any unmet entry gives FAILED.
 */
package com.lorlator.appl.prerequisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.appl.course.ActionResult;
import com.lorlator.appl.course.CheckType;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PrerequisiteValidatorTest {

  @Test
  void metOnlyWhenEveryRequiredModuleIsCompleted() throws Exception {
    try (Connection connection = TestDatabase.open("prerequisites")) {
      connection.createStatement().executeUpdate("INSERT INTO users (id, user_id, login_id) VALUES ('U1', 'P1', 'ann')");
      try (PreparedStatement ps = connection.prepareStatement("INSERT INTO transcript (transcript_id, user_id, course_id,"
          + " status) VALUES ('T1', 'U1', 'FIRE', ?), ('T2', 'U1', 'FIRST-AID', ?)")) {
        // Status is stored as the enum ordinal, so FIRE is completed while FIRST-AID is only in
        // process.
        ps.setInt(1, CourseStatus.COMPLETED.ordinal());
        ps.setInt(2, CourseStatus.IN_PROCESS.ordinal());
        ps.executeUpdate();
      }
      ContextManager context = new ContextManager(new Properties()) { };

      Logger fire = validate(connection, context, Collections.singletonList(completed("FIRE")));
      assertTrue(fire.isMet());
      assertEquals(ActionResult.VALIDATION_OK_SO_FAR, fire.getActionResult());
      // Adding FIRST-AID, which is still in process, makes the whole list unmet, because every
      // listed module must be completed.
      Logger both = validate(connection, context, Arrays.asList(completed("FIRE"), completed("FIRST-AID")));
      assertFalse(both.isMet());
      assertEquals(ActionResult.FAILED, both.getActionResult());
    }
  }

  @Test
  void unmetWhenAnUnsupportedPrerequisiteFollowsAMetOne() throws Exception {
    try (Connection connection = TestDatabase.open("prerequisites-unsupported")) {
      connection.createStatement().executeUpdate("INSERT INTO users (id, user_id, login_id) VALUES ('U1', 'P1', 'ann')");
      try (PreparedStatement ps = connection.prepareStatement("INSERT INTO transcript (transcript_id, user_id, course_id,"
          + " status) VALUES ('T1', 'U1', 'FIRE', ?)")) {
        ps.setInt(1, CourseStatus.COMPLETED.ordinal());
        ps.executeUpdate();
      }
      ContextManager context = new ContextManager(new Properties()) { };
      Prerequisite unsupported = completed("FIRST-AID");
      // Switching FIRST-AID to DEFAULT_CHECKTYPE; the next assertion shows it is unmet on its own.
      unsupported.setCheckType(CheckType.DEFAULT_CHECKTYPE);

      assertFalse(validate(connection, context, Collections.singletonList(unsupported)).isMet());
      // A met FIRE entry ahead of it must not hide the later failure: the list is unmet and the
      // result is FAILED.
      Logger fireFirst = validate(connection, context, Arrays.asList(completed("FIRE"), unsupported));
      assertFalse(fireFirst.isMet());
      assertEquals(ActionResult.FAILED, fireFirst.getActionResult());
    }
  }

  /**
   * Builds a prerequisite requiring the given learning id to have an overall status of completed.
   */
  private static Prerequisite completed(String learningId) {
    Prerequisite prerequisite = new Prerequisite();
    prerequisite.setLearningId(learningId);
    prerequisite.setCheckType(CheckType.OVERALL_STATUS_MUST_BE_COMPLETED);
    return prerequisite;
  }

  private static Logger validate(Connection connection, ContextManager context, java.util.List<Prerequisite> list) {
    // The person key P1 matches the inserted user row; the other arguments are fixed test values.
    PrerequisiteEvaluator evaluator = new PrerequisiteEvaluator(connection, context, "P1", "SEC1", null, "Safety", list);
    return new PrerequisiteValidator(evaluator).validate();
  }
}
