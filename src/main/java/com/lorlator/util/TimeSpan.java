package com.lorlator.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/** A span of time: a magnitude of a unit, e.g. 3 days. */
public final class TimeSpan {
    private final DurationUnit unit;
    private final int magnitude;

    public TimeSpan(DurationUnit unit, int magnitude) {
        this.unit = unit;
        this.magnitude = magnitude;
    }

    public DurationUnit getUnit() {
        return unit;
    }

    public int getMagnitude() {
        return magnitude;
    }

    /** The time this span after the date, counted in the factory's calendar. */
    public Timestamp addTo(Date date, CalendarFactory calendars) {
        // Each call takes a Calendar from the factory, so its zone decides the result. Adding 1
        // month to 31 January gives the last day of February; a negative magnitude moves back.
        Calendar c = calendars.get();
        c.setTime(date);
        c.add(unit.calendarField, magnitude);
        // Keeps the milliseconds. The Timestamp holds no zone of its own.
        return new Timestamp(c.getTimeInMillis());
    }

    @Override
    public String toString() {
        return magnitude + " " + unit;
    }
}
