package com.lorlator.view.course.launch;

import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.display.RenderOptions;
import com.lorlator.core.ContextManager;
import com.lorlator.util.EKPDate;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.PageContext;
import com.lorlator.view.course.CourseSpans;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.DD;
import org.apache.ecs.html.DL;
import org.apache.ecs.html.DT;
import org.apache.ecs.html.Div;

/** Launching a course from its landing page: the launch URL and script, and the block of the learner's session. */
public final class CourseLaunch {

    /** The transaction that launches the content of a course. */
    public static final String LAUNCH_PATH = "launch";

    /**
     * Holds static helpers only and is never instantiated.
     */
    private CourseLaunch() {
    }

    /**
     * The URL that launches the course: the launch path under the base URL with the course, the item to
     * launch and its launch type, and whether it opens in a window of its own.
     */
    public static String launchUrl(String baseUrl, String courseId, Feature feature, String launchId, String launchType,
            boolean newWindow, Object launchContext) {
        // LAUNCH_PATH is appended straight to baseUrl, so the base must end with its separator. A
        // null base gives the relative "launch?courseId=...".
        StringBuilder url = new StringBuilder(baseUrl == null ? "" : baseUrl).append(LAUNCH_PATH)
                .append("?courseId=").append(encode(courseId));
        // Optional parameters appear only when non-null; a null course id still sends an empty
        // courseId.
        if (launchId != null) {
            url.append("&launchId=").append(encode(launchId));
        }
        if (launchType != null) {
            url.append("&launchType=").append(encode(launchType));
        }
        if (feature != null) {
            url.append("&type=").append(encode(feature.getName()));
        }
        if (launchContext != null) {
            url.append("&context=").append(encode(launchContext.toString()));
        }
        // newWindow is always sent, and always last. Base "/app/", course "42", no options and
        // newWindow true give "/app/launch?courseId=42&newWindow=Y".
        return url.append("&newWindow=").append(newWindow ? "Y" : "N").toString();
    }

    /**
     * The script that opens the launch URL, with the encrypted course id under the parameter, in the window
     * of the name.
     */
    public static String launchScript(ContextManager context, Course course, String launchUrl, String courseIdParam,
            String parameterName, String windowName, MessageBundle bundle) {
        // Joins with '?' or '&' depending on whether the URL already has a query:
        // "launch?courseId=42" plus p=x gives "launch?courseId=42&p=x". launchUrl must not be
        // null.
        String url = launchUrl + (launchUrl.indexOf('?') < 0 ? "?" : "&") + encode(parameterName) + "="
                + encode(courseIdParam);
        // Both values are escaped for a single-quoted script string, so a quote inside them cannot
        // end the string early. return false stops the link from following its own href.
        return "window.open('" + StringEscapeUtils.escapeEcmaScript(url) + "', '"
                + StringEscapeUtils.escapeEcmaScript(windowName) + "'); return false;";
    }

    /** The name and (when asked) the dates of the session, in the reader's time zone; empty without a session. */
    public static Element sessionDetails(PageContext context, CourseSession session, RenderOptions options,
            boolean withDates) {
        DL details = new DL();
        // Returning an empty list instead of null lets callers add the result unconditionally.
        if (session == null) {
            return details;
        }
        details.addElement(new DT(StringEscapeUtils.escapeHtml4(session.getName())));
        // Passes both the session's zone and the reader's zone from the context; the date text is
        // escaped like the name.
        if (withDates) {
            details.addElement(new DD(StringEscapeUtils.escapeHtml4(EKPDate.showCourseDate(session.getStartDate(),
                    session.getEndDate(), true, session.getTimeZone(), context.timeZone(), context.getLocale()))));
        }
        return details;
    }

    /** The session block of the landing page: the type of the course, the summary of the session and its details. */
    public static Element sessionBlock(PageContext context, TimeZone zone, Feature courseType, String dateFormat,
            Object summary, Element details, RenderOptions options) {
        Div block = new Div();
        block.setClass("course-session");
        // Each part is optional and left out when null. The summary is escaped as text, while
        // details is added as a ready element.
        if (courseType != null) {
            block.addElement(CourseSpans.courseTypeLabel(courseType, context.getBundle()));
        }
        if (summary != null) {
            block.addElement(new Div(StringEscapeUtils.escapeHtml4(summary.toString())).setClass("session-summary"));
        }
        if (details != null) {
            block.addElement(details);
        }
        return block;
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
