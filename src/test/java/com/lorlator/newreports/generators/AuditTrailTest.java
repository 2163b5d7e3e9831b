/*
 * Checks AuditTrail as a cursor over audit records with named columns. removeColumn drops a
 * column's header and that column's value in each record, and names match regardless of case.
 * Building a trail from records whose width differs from the column count throws.
 */
package com.lorlator.newreports.generators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AuditTrailTest {

  @Test
  void removingAColumnDropsItsHeaderAndItsValueOfEveryRecord() {
    AuditTrail trail = new AuditTrail(new ArrayList<>(List.of(new ColumnMetaData("Date", 10),
        new ColumnMetaData("User", 20), new ColumnMetaData("Action", 30))),
        List.of(new AuditRecord(List.of("d1", "u1", "a1")), new AuditRecord(List.of("d2", "u2", "a2"))));

    trail.removeColumn("user");
    // An unknown name leaves the columns as they are.
    trail.removeColumn("none");

    assertEquals(2, trail.getColumnCount());
    assertEquals("Action", trail.getColumnName(1));
    assertEquals(30, trail.getColumnWidth(1));
    assertEquals(1, trail.indexOfColumn("ACTION"));
    // The cursor starts before the first record, so two calls reach the second record and a third
    // returns false.
    assertTrue(trail.nextRecord());
    assertTrue(trail.nextRecord());
    assertEquals("d2 a2", trail.getCellValue(0) + " " + trail.getCellValue(1));
    assertFalse(trail.nextRecord());
  }

  @Test
  void recordsOfAnotherWidthThanTheColumnsAreRefused() {
    assertThrows(RuntimeException.class, () -> new AuditTrail(List.of(new ColumnMetaData("Date", 10)),
        List.of(new AuditRecord(List.of("d1", "u1")))));
  }
}
