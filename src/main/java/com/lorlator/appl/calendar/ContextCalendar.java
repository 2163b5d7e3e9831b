package com.lorlator.appl.calendar;

import java.util.LinkedHashMap;
import java.util.Map;

/** The calendar of a piece of work: it records when each numbered step of the work was reached. */
public class ContextCalendar {
  private int field;
  private final Map<Integer, Long> marks = new LinkedHashMap<>();

  public void setField(int field) { this.field = field; }

  /** Records that the step was reached now. */
  public void mark(int step) {
    marks.put(step, System.currentTimeMillis());
  }
}
