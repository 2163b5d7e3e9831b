package com.lorlator.tx.calendar;

/**
 * How often a calendar event recurs.
 */
public enum CalendarMode {
  /**
   * Constants run from the shortest recurrence interval to the longest.
   */
  DAY,
  WEEK,
  MONTH
}
