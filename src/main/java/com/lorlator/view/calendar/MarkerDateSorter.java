package com.lorlator.view.calendar;

import com.google.common.base.Function;

import java.sql.Timestamp;

/** The sort key of the marked dates of a calendar page: the dates themselves. */
public class MarkerDateSorter implements Function<MarkerDate, Timestamp> {

    public MarkerDateSorter(CalendarPage page) {
    }

    /**
     * The key is the date alone, so a start marker and an end marker on the same date get equal
     * keys.
     */
    @Override
    public Timestamp apply(MarkerDate marker) {
        return marker.getDate();
    }
}
