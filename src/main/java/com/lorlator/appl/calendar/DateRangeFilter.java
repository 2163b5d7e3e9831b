package com.lorlator.appl.calendar;

import com.lorlator.util.DateRange;
import java.sql.Timestamp;

public class DateRangeFilter {
  public DateRangeFilter(CalendarSync p0, DateRange<Timestamp> p1) { }  // TODO
}
