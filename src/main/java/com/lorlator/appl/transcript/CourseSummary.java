package com.lorlator.appl.transcript;

/** The summary of a learner's course: its key and the date of its latest record, as text. */
public class CourseSummary {

    public String key;
    /**
     * The date's toString text, or null when the record has no date.
     */
    public String date;
}
