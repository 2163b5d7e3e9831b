/*
 * Tests a CourseRevisionMigration built from the config that TxGuard.toConfig makes for a course
 * revision. Its fields must read back the revision id, the course id and the number 3. onComplete
 * must close the connection it is given, even when it throws because the thread is interrupted.
 */
package com.lorlator.core.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.appl.course.CourseRevision;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CourseRevisionMigrationTest {

  @Test
  void theTaskReadsBackTheRevisionItWasCreatedFor() {
    CourseRevision revision = new CourseRevision();
    revision.setRevisionId("REV-2");
    revision.setCourseId("C1");
    revision.setSettings(new com.lorlator.appl.course.CourseSettings());

    CourseRevisionMigration task = new CourseRevisionMigration(new ContextManager(new Properties()) { }, "admin",
        "migrate C1", TxGuard.toConfig(null, "approved", revision, 3));

    assertEquals("REV-2", task.revisionId);
    assertEquals("C1", task.revisionMode.getCourseId());
    assertEquals(3, task.revisionNumber);
  }

  @Test
  void completingAnInterruptedTaskStillClosesItsConnection() throws Exception {
    CourseRevision revision = new CourseRevision();
    revision.setRevisionId("REV-2");
    revision.setCourseId("C1");
    revision.setSettings(new com.lorlator.appl.course.CourseSettings());
    CourseRevisionMigration task = new CourseRevisionMigration(new ContextManager(new Properties()) { }, "admin",
        "migrate C1", TxGuard.toConfig(null, "approved", revision, 3));
    Connection con = DriverManager.getConnection("jdbc:h2:mem:revisionMigration");

    // With the interrupt flag set, onComplete is expected to throw a RuntimeException.
    // Thread.interrupted in finally clears the flag so it does not leak into later code on this
    // thread.
    Thread.currentThread().interrupt();
    try {
      assertThrows(RuntimeException.class, () -> task.onComplete(con, null));
    } finally {
      Thread.interrupted();
    }
    // The connection must be closed even though onComplete failed.
    assertTrue(con.isClosed());
  }
}
