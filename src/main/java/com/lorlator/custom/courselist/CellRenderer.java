package com.lorlator.custom.courselist;

import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.TransactionContext;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.A;

/**
 * The action cell of a row of the custom course list: a button that launches the course when the status of the
 * row lets the learner open it (a review button for a completed course), else nothing.
 */
public class CellRenderer {
    private final String baseUrl;
    private final ResourceBundle bundle;

    public CellRenderer(String baseUrl, ResourceBundle bundle) {
        this.baseUrl = baseUrl;
        this.bundle = bundle;
    }

    public Element render(TransactionContext context, CourseListEntry entry) {
        final CourseStatus state = entry.getState();
        final CourseEnrollment enrolment = entry.getEnrolment();
        // Nothing is launched when the status is unknown, doesn't allow access, or there is no
        // enrolment. The non-breaking space keeps the cell from being empty.
        if (state == null || !state.okToAccess || enrolment == null) {
            return new StringElement("&nbsp;");
        }
        // The course key is preferred; when both are null, the link carries an empty course
        // parameter.
        final String key = enrolment.courseKey != null ? enrolment.courseKey : enrolment.courseId;
        final String label = bundle.getString(CourseStatus.isCompleted(state) ? "button.review" : "button.launch");
        // The key is URL-encoded for the query string and the label HTML-escaped for the link
        // text.
        final A button = new A(baseUrl + ContextManager.TX_PATH.substring(1) + "launch?course="
                + URLEncoder.encode(key == null ? "" : key, StandardCharsets.UTF_8), StringEscapeUtils.escapeHtml4(label));
        button.setClass("button");
        return button;
    }
}
