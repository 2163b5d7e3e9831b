package com.lorlator.view.calendar;

import java.sql.Timestamp;

/** A date marked in the calendar of a plan entry: a start date or an end date. */
public class MarkerDate {

    private final Timestamp date;
    private final boolean start;

    /**
     * The page is not kept; only the date and the start flag are stored.
     */
    public MarkerDate(CalendarPage page, Timestamp date, boolean start) {
        this.date = date;
        this.start = start;
    }

    public Timestamp getDate() {
        return date;
    }
}
