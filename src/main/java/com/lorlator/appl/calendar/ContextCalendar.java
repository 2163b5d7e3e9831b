package com.lorlator.appl.calendar;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The calendar of a piece of work: it makes the calendars of the work (in the time zone and language of its
 * factory) and records when each numbered step of the work was reached.
 */
public class ContextCalendar implements com.lorlator.util.CalendarFactory {
  private int field;
  /**
   * Keeps the order in which steps were first marked; marking a step again keeps its place but
   * takes the new time.
   */
  private final Map<Integer, Long> marks = new LinkedHashMap<>();
  private final com.lorlator.util.CalendarFactory calendars;

  public ContextCalendar() {
    // Without a factory, each get gives a new calendar in the JVM's default zone and locale.
    this(java.util.Calendar::getInstance);
  }

  public ContextCalendar(com.lorlator.util.CalendarFactory calendars) {
    this.calendars = calendars;
  }

  @Override
  public java.util.Calendar get() {
    return calendars.get();
  }

  public void setField(int field) { this.field = field; }

  /** Records that the step was reached now. */
  public void mark(int step) {
    // Wall-clock milliseconds, so marks can go back when the system clock is changed.
    marks.put(step, System.currentTimeMillis());
  }
}
