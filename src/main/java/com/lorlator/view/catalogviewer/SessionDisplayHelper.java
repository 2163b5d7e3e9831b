package com.lorlator.view.catalogviewer;

import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DateRange;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Formats the instructors, enrolment period and dates of a session for display.
 */
public final class SessionDisplayHelper {

    private SessionDisplayHelper() {
    }

    /** The names of the session's instructors in the given name format, separated by commas. */
    public static String getInstructors(CourseSession session, ResourceBundle bundle, NameFormat nameFormat) {
        List<String> names = new ArrayList<>();
        // Names follow the map's iteration order. No instructors gives an empty string.
        for (UserName name : session.getInstructors().values()) {
            names.add(nameFormat.formatName(name));
        }
        return String.join(", ", names);
    }

    /** The session's enrolment period, "start - end", in the given time zone. */
    public static String getEnrollmentPeriod(Locale locale, CalendarFactory cf, TimeZone tz, CourseSession session,
            ResourceBundle bundle) {
        DateRange<Timestamp> period = session.getEnrollmentPeriod();
        // A medium date with a short time, in the caller's locale.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
        return formatRange(format, cf, tz, period.start.orNull(), period.end.orNull());
    }

    /** The availability of an item, "start - end", in the given time zone. */
    public static String formatAvailability(Locale locale, CalendarFactory cf, TimeZone tz, LearningField item,
            ResourceBundle bundle, DateFormat format) {
        DateRange<?> dates = item.getAvailability();
        // The bounds are cast to Date, so the availability must hold Date values, a Timestamp
        // included.
        return formatRange(format, cf, tz, (Date) dates.start.orNull(), (Date) dates.end.orNull());
    }

    /** The date by which a learner must join the item, in the page's time zone. */
    public static String formatJoinBy(PageContext page, LearningField item, Timestamp date, boolean withTime,
            DateFormat format) {
        // Without time, the given format is not used; a medium date in the page's locale is used
        // instead.
        DateFormat used = withTime ? format : DateFormat.getDateInstance(DateFormat.MEDIUM, page.getLocale());
        // Only a start is passed, so the result is that single date.
        return formatRange(used, page.calendarFactory(), page.timeZone(), date, null);
    }

    /** A date of the session in the session's time zone; without time, the date only. */
    public static String format(DateFormat format, CourseSession session, Date date, boolean withTime) {
        if (date == null) {
            return "";
        }
        // The given format is cloned because its time zone is set below, which leaves the caller's
        // format unchanged. The date-only format uses the default locale.
        DateFormat used = withTime ? (DateFormat) format.clone() : DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Without a session time zone, the format's own zone is kept.
        if (session != null && session.getTimeZone() != null) {
            used.setTimeZone(session.getTimeZone());
        }
        return used.format(date);
    }

    private static String formatRange(DateFormat format, CalendarFactory cf, TimeZone tz, Date start, Date end) {
        // DateFormat is mutable, so a clone is changed instead of the caller's format.
        DateFormat used = (DateFormat) format.clone();
        if (cf != null) {
            // The calendar is set before the time zone, because setCalendar replaces the zone with
            // the calendar's own.
            used.setCalendar(cf.get());
        }
        if (tz != null) {
            used.setTimeZone(tz);
        }
        StringBuilder text = new StringBuilder();
        if (start != null) {
            text.append(used.format(start));
        }
        if (end != null) {
            // Both bounds give "start - end"; an end alone is shown without the dash. With neither
            // bound the result is empty.
            text.append(start != null ? " - " : "").append(used.format(end));
        }
        return text.toString();
    }
}
