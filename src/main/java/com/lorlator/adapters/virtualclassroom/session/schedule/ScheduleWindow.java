/*
 * Turns a service ScheduleType into a start time, a duration-based end time, a resolved time zone
 * and a recurring flag. Construction copies the duration, start-date array and zone up front, and
 * raises ScheduleSlot's shared counter while a page context is current.
 */
package com.lorlator.adapters.virtualclassroom.session.schedule;

import com.lorlator.adapters.virtualclassroom.integration.TimeConverter;
import com.lorlator.adapters.virtualclassroom.integration.ZoneResolver;
import com.lorlator.view.PageContext;
import com.webex.schemas.x2002.x06.service.session.ScheduleType;

import java.sql.Timestamp;
import java.util.TimeZone;

public final class ScheduleWindow {
    private final Long durationMinutes;
    private final String[] startDates;
    private final TimeZone timeZone;
    private final boolean recurring;

    public ScheduleWindow(ScheduleType value, boolean isRecurring) {
        // The counter is read first and written back incremented only when
        // PageContext.getCurrent() is non-null, which is what later makes new ScheduleSlot
        // instances trace.
        int counter = ScheduleSlot.getCounter();
        durationMinutes = value.getDuration();
        startDates = value.getStartDateArray();
        timeZone = ZoneResolver.forId(value.getTimeZoneID()).getTimeZone();
        this.recurring = isRecurring;
        if (PageContext.getCurrent() != null) {
            counter++;
            ScheduleSlot.setCounter(counter);
        }
    }

    public Timestamp getStart(){
        // Only the first start date is used; an empty array throws ArrayIndexOutOfBoundsException,
        // and the string is parsed again on every call.
        return TimeConverter.parse(startDates[0]);
    }

    public Timestamp getEnd() {
        // Adds the duration to the parsed start, so a start of 10:00 with 90 minutes gives 11:30;
        // longValue() throws NullPointerException when the duration is null.
        return TimeConverter.addMinutes(getStart(), durationMinutes.longValue());
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public boolean getRecurring() {
        return recurring;
    }
}
