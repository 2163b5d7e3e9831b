/*
 * Immutable row holding one test's first and last measured values in a cycle. Lombok generates a
 * getter for each field and a single constructor that takes all the fields.
 */
package com.lorlator.custom.porsche.model.measure;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** One measurement row: the first and last measured values of a test within a cycle. */
@Getter
@AllArgsConstructor
public class MeasureRecord {
  /**
   * The Lombok constructor takes the fields in declaration order, so reordering or inserting
   * fields shifts every caller's arguments.
   */
  private final String idxSum;
  private final String idxRow;
  private final String cycleId;
  private final String tps;
  private final String fwe;
  private final String testName;
  private final String basicUnit;
  private final boolean cumulative;
  private final String dataGroup;
  private final Timestamp firstMeasureDate;
  private final Timestamp lastMeasureDate;
  private final String firstValue;
  private final String lastValue;
  private final String firstDisplayValue;
  private final String lastDisplayValue;
  private final boolean remainForcedToZero;
}
