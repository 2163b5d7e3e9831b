/*
 * Checks how TimestampedAttempts picks its latest record. A new attempt replaces the current
 * record only when its inject date is strictly later; an equal or earlier date keeps the current
 * record. An attempt with a null date replaces it as well.
 */
package com.lorlator.appl.manager;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class TimestampedAttemptsTest {

  @Test
  void latestInjectDateWinsUnlessALegacyAttemptExists() {
    final TimestampedAttempts attempts = new TimestampedAttempts("k", "T");
    // The latest record is null until the first attempt is added.
    assertNull(attempts.getLatest());
    final ModuleAttempt attempt = new ModuleAttempt("c1", "C1", "Course", null, null);
    attempts.addAttempt(attempt, null, null, new Timestamp(2000));
    final AttemptRecord first = attempts.getLatest();
    // An earlier date keeps the first record.
    attempts.addAttempt(attempt, null, null, new Timestamp(1000));
    assertSame(first, attempts.getLatest());
    attempts.addAttempt(attempt, null, null, new Timestamp(3000));
    final AttemptRecord latest = attempts.getLatest();
    assertNotSame(first, latest);
    // An equal timestamp does not count as later.
    attempts.addAttempt(attempt, null, null, new Timestamp(3000));
    assertSame(latest, attempts.getLatest());
    // A null date replaces even the latest dated record.
    attempts.addAttempt(attempt, null, null, null);
    assertNotSame(latest, attempts.getLatest());
  }
}
