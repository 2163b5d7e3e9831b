package com.lorlator.view.course;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Span;

/** The spans of a course's dates and type on the knowledge center. */
public final class CourseSpans {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private CourseSpans() {
    }

    /** The date the user enrolled, in the zone shown (else the course's zone); null without a date. */
    public static Span enrollDateSpan(PageContext context, TimeZone courseZone, Timestamp enrolled, String shownZoneId) {
        return dateSpan(context, courseZone, enrolled, shownZoneId, "enroll-date");
    }

    /** The attendance deadline, styled by the attendance status; null without a deadline. */
    public static Span attendanceSpan(PageContext context, TimeZone courseZone, Timestamp deadline, CourseStatus status,
            String shownZoneId) {
        final Span span = dateSpan(context, courseZone, deadline, shownZoneId, "attendance-deadline");
        // A missing deadline gives no span to restyle; without a status the span keeps its plain
        // class.
        if (span != null && status != null) {
            // This replaces the class dateSpan set, so the base class is repeated ahead of the
            // status's own class.
            span.setClass("attendance-deadline " + status.getCssClass());
        }
        return span;
    }

    /** The name of the course's type in the bundle's language. */
    public static Span courseTypeLabel(Feature type, ResourceBundle bundle) {
        // A missing bundle falls back to the JVM's default locale.
        final Locale locale = bundle == null ? Locale.getDefault() : bundle.getLocale();
        // A missing type still gives a span, only an empty one, unlike the date spans, which
        // return null.
        final Span span = new Span(type == null ? "" : StringEscapeUtils.escapeHtml4(type.getLabel(locale)));
        span.setClass("course-type");
        return span;
    }

    private static Span dateSpan(PageContext context, TimeZone courseZone, Timestamp date, String shownZoneId,
            String styleClass) {
        if (date == null) {
            return null;
        }
        // Uses the same fallback to the default locale as the type label.
        final Locale locale = context.getLocale() == null ? Locale.getDefault() : context.getLocale();
        // Shows the date only, with no time of day, in the locale's medium style.
        final DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        // The shown zone id comes first, then the course's zone, then the JVM default.
        // TimeZone.getTimeZone returns GMT for an id it does not know.
        format.setTimeZone(shownZoneId != null ? TimeZone.getTimeZone(shownZoneId)
                : courseZone != null ? courseZone : TimeZone.getDefault());
        final Span span = new Span(StringEscapeUtils.escapeHtml4(format.format(date)));
        span.setClass(styleClass);
        return span;
    }
}
