package com.lorlator.util;

import java.util.Calendar;

/** Makes new calendars in the locale and time zone of a user or a request. */
@FunctionalInterface
public interface CalendarFactory {
    /** A new calendar set to the current time. */
    Calendar get();
}
