package com.lorlator.util;

import java.util.Calendar;

/** Units of a duration, with the Calendar field each one counts. */
public enum DurationUnit {
    DAYS(Calendar.DAY_OF_MONTH),
    /**
     * Calendar.add on WEEK_OF_YEAR moves the date by seven days per unit.
     */
    WEEKS(Calendar.WEEK_OF_YEAR),
    MONTHS(Calendar.MONTH),
    YEARS(Calendar.YEAR);

    /** The java.util.Calendar field of the unit. */
    public final int calendarField;

    DurationUnit(int calendarField) {
        this.calendarField = calendarField;
    }
}
