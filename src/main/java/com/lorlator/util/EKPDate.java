package com.lorlator.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Input;

/**
 * Dates as the application stores, reads and shows them. A date not yet fixed ("to be
 * confirmed") is stored as {@link #toBeConfirmed()}. Dates come from forms in the HTML5 form
 * yyyy-MM-dd (or yyyy-MM-ddTHH:mm).
 */
public final class EKPDate {
    /** The stored value of a date that is not fixed yet: 9999-12-31 00:00:00. */
    private static final long TO_BE_CONFIRMED = Timestamp.valueOf("9999-12-31 00:00:00").getTime();
    /**
     * These are the formats HTML5 date and datetime-local fields send, without seconds.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATETIME_PATTERN = "yyyy-MM-dd'T'HH:mm";

    private EKPDate() {
    }

    // ---- values ----

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static Timestamp toBeConfirmed() {
        // Returns a new instance on each call, so a caller may change it without touching others.
        return new Timestamp(TO_BE_CONFIRMED);
    }

    /** True for no date and for a date to be confirmed. */
    public static boolean isNull(Date date) {
        // Only the exact millisecond of the marker counts. A later time on that day is a real
        // date.
        return date == null || date.getTime() == TO_BE_CONFIRMED;
    }

    public static <T extends Date> T nullIfToBeConfirmed(T date) {
        // Keeps the caller's Date subtype; only the marker becomes null.
        return date != null && date.getTime() == TO_BE_CONFIRMED ? null : date;
    }

    public static Timestamp clone(Date date) {
        if (date == null) {
            return null;
        }
        Timestamp copy = new Timestamp(date.getTime());
        if (date instanceof Timestamp) {
            // A plain Date has only milliseconds, so only a Timestamp carries nanos over.
            copy.setNanos(((Timestamp) date).getNanos());
        }
        return copy;
    }

    public static Timestamp toTimestamp(Date date) {
        // A Timestamp comes back as the same object, not a copy, unlike clone.
        return date == null ? null : date instanceof Timestamp ? (Timestamp) date : new Timestamp(date.getTime());
    }

    public static Timestamp oneMonthAgoFromNow() {
        Calendar c = Calendar.getInstance();
        // Follows Calendar month rules: the last day of a long month goes to the last day of the
        // previous shorter month.
        c.add(Calendar.MONTH, -1);
        return new Timestamp(c.getTimeInMillis());
    }

    /** Midnight at the start of the day the given number of days from today. */
    public static Timestamp getDaysFromNow(int days, CalendarFactory factory) {
        Calendar c = factory.get();
        // The time is cleared before adding, so the result is always a midnight in the factory's
        // zone; -1 gives the start of yesterday.
        setToStartOfDay(c);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new Timestamp(c.getTimeInMillis());
    }

    public static void setToStartOfDay(Calendar c) {
        // Only the time fields change; the day and the zone stay.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public static void setToEndOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
    }

    /** Whole days from start to end. */
    public static int dayDiff(Date start, Date end) {
        // Rounded rather than truncated, so 23- or 25-hour days still count as one; 36 hours gives
        // 2. The result is negative when end is before start.
        return (int) Math.round((end.getTime() - start.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** Compares the days of two times (not their time of day) in the calendar of the factory. */
    public static int compareTimestampInTermsOfDay(Date a, Date b, CalendarFactory factory) {
        // Two times on the same day in the factory's zone compare 0.
        return Long.compare(dayStart(a, factory), dayStart(b, factory));
    }

    /** True when the day of the date lies within the range, both end days included. */
    public static boolean containsInTermOfDay(DateRange<? extends Date> range, Date date, CalendarFactory factory) {
        // An open end limits nothing on its side.
        long day = dayStart(date, factory);
        if (range.start.isPresent() && day < dayStart(range.start.get(), factory)) {
            return false;
        }
        return !(range.end.isPresent() && day > dayStart(range.end.get(), factory));
    }

    private static long dayStart(Date date, CalendarFactory factory) {
        Calendar c = factory.get();
        c.setTime(date);
        setToStartOfDay(c);
        return c.getTimeInMillis();
    }

    // ---- reading request parameters ----

    /** The date of the request parameter (yyyy-MM-dd or yyyy-MM-ddTHH:mm), or null. */
    public static Timestamp getTimestamp(String name, ServletRequest request, Object zoneSource) {
        // A malformed value gives null, as a blank value does, and is not reported.
        return parse(request.getParameter(name), zoneOf(zoneSource));
    }

    /** The last millisecond of the day of the request parameter, or null. */
    public static Timestamp getDayEndTimestamp(String name, ServletRequest request, Object zoneSource) {
        Timestamp start = getTimestamp(name, request, zoneSource);
        if (start == null) {
            return null;
        }
        // Uses the same zone as the parse, so "yyyy-MM-dd" becomes that day at 23:59:59.999.
        Calendar c = Calendar.getInstance(zoneOf(zoneSource));
        c.setTime(start);
        setToEndOfDay(c);
        return new Timestamp(c.getTimeInMillis());
    }

    /** The timestamp of an HTML5 date or datetime value, or null when blank; throws on a malformed value. */
    public static Timestamp parseHtml5Datetime(String value) throws ParseException {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        String v = value.trim();
        // The time pattern is chosen only when a 'T' follows at least one character.
        SimpleDateFormat f = new SimpleDateFormat(v.indexOf('T') > 0 ? DATETIME_PATTERN : DATE_PATTERN);
        f.setLenient(false);
        // Unlike the request readers, no zone is set here, so the default zone applies, and bad
        // input throws instead of giving null.
        return new Timestamp(f.parse(v).getTime());
    }

    private static Timestamp parse(String value, TimeZone zone) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        String v = value.trim();
        // SimpleDateFormat keeps state while parsing, so one is made for each call.
        SimpleDateFormat f = new SimpleDateFormat(v.indexOf('T') > 0 ? DATETIME_PATTERN : DATE_PATTERN);
        // Strict parsing: month 13 or day 32 is rejected rather than rolled over.
        f.setLenient(false);
        f.setTimeZone(zone);
        try {
            return new Timestamp(f.parse(v).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /** The zone of a TimeZone, zone id, CalendarFactory or Calendar; else the default zone. */
    private static TimeZone zoneOf(Object source) {
        if (source instanceof TimeZone) {
            return (TimeZone) source;
        }
        // An empty id falls through to the default zone. An unknown id gives GMT, by
        // TimeZone.getTimeZone.
        if (source instanceof String && !((String) source).isEmpty()) {
            return TimeZone.getTimeZone((String) source);
        }
        if (source instanceof CalendarFactory) {
            return ((CalendarFactory) source).get().getTimeZone();
        }
        if (source instanceof Calendar) {
            return ((Calendar) source).getTimeZone();
        }
        // Null, and any other type, use the default zone.
        return TimeZone.getDefault();
    }

    // ---- showing dates ----

    public static DateFormat dateFormat(boolean withTime, Locale locale, Calendar calendar) {
        // Medium date style with short time. The calendar sets both the zone and the calendar
        // system.
        DateFormat f = withTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
                : DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        f.setCalendar(calendar);
        return f;
    }

    private static String show(Date date, boolean withTime, Locale locale, TimeZone zone) {
        if (date == null) {
            // Only null shows as ""; a to-be-confirmed date is shown as its value here.
            return "";
        }
        // A null locale means the default locale.
        Locale l = locale == null ? Locale.getDefault() : locale;
        DateFormat f = withTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, l)
                : DateFormat.getDateInstance(DateFormat.MEDIUM, l);
        f.setTimeZone(zone);
        return f.format(date);
    }

    /** The date (with the time when showTime) in the zone of the zone source; "" for none. */
    public static String showDate(Date date, boolean showTime, Locale locale, Object zoneSource) {
        return show(date, showTime, locale, zoneOf(zoneSource));
    }

    public static String showDate(Date date, boolean showDay, boolean showTime, Locale locale,
            CalendarFactory factory, boolean showZone) {
        String text = show(date, showTime, locale, zoneOf(factory));
        // The zone name is added only for a date shown with its time, and it is always the zone's
        // standard-time short name.
        return showZone && showTime && date != null
                ? text + " " + zoneOf(factory).getDisplayName(false, TimeZone.SHORT,
                        locale == null ? Locale.getDefault() : locale) : text;
    }

    public static String showDate(Date date, Locale locale, Object zoneSource) {
        return show(date, false, locale, zoneOf(zoneSource));
    }

    /** The date in the given SimpleDateFormat pattern (medium style when blank). */
    public static String showDate(Date date, String pattern, Object zoneSource) {
        if (date == null) {
            return "";
        }
        if (StringUtils.isBlank(pattern)) {
            // With no pattern, the default locale is used, since none is given.
            return show(date, false, Locale.getDefault(), zoneOf(zoneSource));
        }
        // An invalid pattern throws IllegalArgumentException.
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(zoneOf(zoneSource));
        return f.format(date);
    }

    /** The date as stored, without moving it to another zone. */
    public static String showFixedDate(Date date, Locale locale, boolean showTime) {
        // Always the default zone, whatever the viewer's zone.
        return show(date, showTime, locale, TimeZone.getDefault());
    }

    /**
     * A course date; "" for none and for a date to be confirmed. Called as (date, zone id, course
     * type, ...) it is shown in the zone of the id (the factory's zone when the id is null); called
     * as (date, date pattern, zone, ...) it is shown in the zone, in the pattern when one is given.
     */
    public static String showCourseDate(Date date, Object zoneOrPattern, Object typeOrZone, CalendarFactory factory,
            Locale locale) {
        if (isNull(date)) {
            return "";
        }
        // The type of the third argument decides the reading: a TimeZone means the second argument
        // is a pattern.
        if (typeOrZone instanceof TimeZone) {
            TimeZone zone = (TimeZone) typeOrZone;
            return zoneOrPattern instanceof String && !((String) zoneOrPattern).isEmpty()
                    ? showDate(date, (String) zoneOrPattern, zone) : show(date, true, locale, zone);
        }
        // Otherwise the third argument is not read. The second is the zone source, and null means
        // the factory's zone.
        return show(date, true, locale, zoneOrPattern == null ? zoneOf(factory) : zoneOf(zoneOrPattern));
    }

    public static String showCourseDate(Date begin, Date end, boolean showTime, TimeZone courseZone,
            TimeZone userZone, Locale locale) {
        // The user's zone wins, and both ends are shown in the same zone.
        TimeZone zone = userZone != null ? userZone : courseZone;
        String from = isNull(begin) ? "" : show(begin, showTime, locale, zone);
        String to = isNull(end) ? "" : show(end, showTime, locale, zone);
        // An empty end, or an end that shows the same as the begin, gives the begin alone. An
        // empty begin with an end gives " - " followed by the end.
        return to.isEmpty() || to.equals(from) ? from : from + " - " + to;
    }

    public static String showCourseDate(DateRange<? extends Date> range, CalendarFactory factory, Locale locale,
            Object feature, TimeZone zone, Object dateTimeFormat) {
        // Always shown with the time, in the given zone.
        return showCourseDate(range.start.orNull(), range.end.orNull(), true, zone, null, locale);
    }

    public static String showNormalizedDateRange(Range<? extends Date> range, Locale locale, Object feature,
            TimeZone courseZone, TimeZone clientZone) {
        // getFrom and getTo become the start and end.
        return showNormalizedDateRange(new DateRange<Date>(range.getFrom(), range.getTo()), locale, feature, courseZone, clientZone);
    }

    /** The range in the client's zone, with the course zone named when it differs. */
    public static String showNormalizedDateRange(DateRange<? extends Date> range, Locale locale, Object feature,
            TimeZone courseZone, TimeZone clientZone) {
        TimeZone zone = clientZone != null ? clientZone : courseZone;
        String text = showCourseDate(range.start.orNull(), range.end.orNull(), true, courseZone, zone, locale);
        // The shown zone is named only when its rules differ from the course zone's; another id
        // with the same rules adds nothing.
        if (!text.isEmpty() && courseZone != null && zone != null && !courseZone.hasSameRules(zone)) {
            text += " (" + zone.getDisplayName(false, TimeZone.SHORT, locale == null ? Locale.getDefault() : locale) + ")";
        }
        return text;
    }

    // ---- form fields ----

    private static String dateInput(String name, Date value, boolean enabled, TimeZone zone, String onChange) {
        // yyyy-MM-dd in the given zone, as date inputs expect. No date and a to-be-confirmed date
        // both leave the field empty.
        Input input = new Input("date", name, value == null || isNull(value) ? "" : format(value, zone));
        if (!enabled) {
            input.setDisabled(true);
        }
        if (onChange != null && !onChange.isEmpty()) {
            input.setOnChange(onChange);
        }
        return input.toString();
    }

    private static String format(Date value, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN);
        f.setTimeZone(zone);
        return f.format(value);
    }

    /** A date field for the parameter name. */
    public static String dateSelector(ResourceBundle bundle, String name, int size, Date value, String css,
            boolean enabled, Object dateFormat, CalendarFactory factory, boolean required, TimeZone zone) {
        // A given zone wins over the factory's zone.
        return dateInput(name, value, enabled, zone != null ? zone : zoneOf(factory), null);
    }

    /** A date field with a button that empties it. */
    public static String dateSelectorAllowClear(ResourceBundle bundle, String name, String label, int size,
            Date value, Object dateFormat, Object zoneSource, boolean enabled, Object displayFormat) {
        // A TimeZone passed as display format is used as the zone.
        TimeZone zone = displayFormat instanceof TimeZone ? (TimeZone) displayFormat : zoneOf(zoneSource);
        String field = dateInput(name, value, enabled, zone, null);
        // The label is HTML-escaped, and the name is escaped for a script string.
        String clear = "<input type=\"button\" value=\"" + StringEscapeUtils.escapeHtml4(label == null ? "" : label)
                + "\" onclick=\"this.form.elements['" + StringEscapeUtils.escapeEcmaScript(name) + "'].value='';\"" + (enabled ? "" : " disabled")
                + ">";
        return field + clear;
    }

    /** A date field with a button that empties it, calling the script when it changes. */
    public static String dateSelectorAllowClearWithCallback(ResourceBundle bundle, String name, String label,
            int size, Date value, Object dateFormat, CalendarFactory factory, boolean enabled, String callback,
            TimeZone zone) {
        // The callback runs after the field is emptied, in the same onclick.
        return dateInput(name, value, enabled, zone != null ? zone : zoneOf(factory), callback)
                + "<input type=\"button\" value=\"" + StringEscapeUtils.escapeHtml4(label == null ? "" : label)
                + "\" onclick=\"var f=this.form.elements['" + StringEscapeUtils.escapeEcmaScript(name) + "'];f.value='';"
                + StringUtils.defaultString(callback) + "\">";
    }

    /** Hidden fields carrying the date (yyyy-MM-dd) under the name. */
    public static Collection<Element> appendHiddenParameter(String name, CalendarFactory factory, Date value) {
        List<Element> elements = new ArrayList<>(1);
        // Always exactly one hidden field; null and a to-be-confirmed date both give "".
        elements.add(new Input(Input.HIDDEN, name, isNull(value) ? "" : format(value, zoneOf(factory))));
        return elements;
    }
}
