/*
 * Represents one calendar entry as shown for an account. Every field is final and set only by the
 * constructor, then read through getters. toString gives a display label.
 */
package com.lorlator.appl.exchange;

import java.util.Date;

/** A calendar entry as shown for an account: when, what and where. */
public class CalendarView {
    private final String accountName;
    private final Date start;
    private final Date end;
    private final String subject;
    private final String location;

    /**
     * None of the arguments is checked, so any of them, including the dates, may be null.
     */
    public CalendarView(String accountName, Date start, Date end, String subject, String location) {
        this.accountName = accountName;
        this.start = start;
        this.end = end;
        this.subject = subject;
        this.location = location;
    }

    public String getAccountName() {
        return accountName;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public String getSubject() {
        return subject;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        // When the subject is null, the entry is labelled by its account name instead of showing
        // null.
        return subject == null ? accountName : subject;
    }
}
