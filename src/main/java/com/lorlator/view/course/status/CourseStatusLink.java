package com.lorlator.view.course.status;

import com.lorlator.appl.catalog.access.AccessChecker;
import com.lorlator.appl.transcript.CourseSummary;
import com.lorlator.core.ContextManager;
import com.lorlator.view.ViewContext;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;

/**
 * The status line of a course in a list of courses: the label and the date of the learner's latest record of the
 * course. When linked and the summary names the course, the date links to the course's details (transaction
 * CourseDetails). Shown only for a course with a dated record, to a user who may open it.
 */
public class CourseStatusLink {
    /**
     * Set either from whether an AccessChecker was passed to the first constructor, or given
     * directly.
     */
    private final boolean accessible;
    private final CourseSummary summary;
    private final String label;
    private final boolean linked;
    private final boolean newWindow;

    /** The status line of a course the checker's user opens from the list. */
    public CourseStatusLink(AccessChecker access, CourseSummary summary, String label, boolean linked,
            boolean newWindow) {
        this(access != null, summary, label, linked, newWindow);
    }

    public CourseStatusLink(boolean accessible, CourseSummary summary, String label, boolean linked,
            boolean newWindow) {
        this.accessible = accessible;
        this.summary = summary;
        this.label = label;
        this.linked = linked;
        this.newWindow = newWindow;
    }

    public boolean isVisible() {
        // Requires a summary with a dated record. render relies on this, since it reads
        // summary.key without a null check.
        return accessible && summary != null && summary.date != null;
    }

    /** The line with the date; the label of the list (key courselist.lastActivity) when none was given. */
    public Element render(ViewContext page, String date) {
        // Without a label the bundle key must exist, because ResourceBundle.getString throws
        // MissingResourceException when it is absent. The trailing space separates label and date.
        final String text = (label != null ? label : page.getBundle().getString("courselist.lastActivity")) + " ";
        final Div line = new Div(StringEscapeUtils.escapeHtml4(text));
        line.setClass("course-status");
        // A null date shows as empty text.
        final String shown = StringEscapeUtils.escapeHtml4(date == null ? "" : date);
        // Links only when asked and when the summary names a course; otherwise the date is plain
        // escaped text.
        if (linked && summary.key != null) {
            final A link = new A(ContextManager.getInstance().getContextPath() + ContextManager.TX_PATH
                    + "CourseDetails?courseKey=" + URLEncoder.encode(summary.key, StandardCharsets.UTF_8), shown);
            // The target applies only to the link; an unlinked date ignores newWindow.
            if (newWindow) {
                link.setTarget("_blank");
            }
            line.addElement(link);
        } else {
            line.addElement(shown);
        }
        return line;
    }
}
