package com.lorlator.view.util;

import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.ecs.html.A;

/** The launch links of the courses of the list shown to the user of a session. */
public class LaunchLinkHelper {
    private final ContextManager context;
    private final UserSession session;

    public LaunchLinkHelper(ContextManager context, UserSession session) {
        this.context = context;
        this.session = session;
    }

    /**
     * Whether the user may launch the course of the row: not when the record of another user is looked at (history
     * request), and only a launchable course whose status lets the learner open it.
     */
    public boolean canLaunch(boolean historyRequest, CourseEnrollment row) {
        // All must hold: not a history request, a session and a row, a launchable course, and a
        // non-null status that allows access.
        return !historyRequest && session != null && row != null && row.launchable && row.getStatus() != null
                && row.getStatus().okToAccess;
    }

    /** The link that launches the course of the row: its launch URL, else the launch transaction; in a new window. */
    public A buildLaunchLink(boolean historyRequest, CourseEnrollment row, boolean sameWindow) {
        // The row's own launch URL is used as given. Without one, the row needs a course key or id
        // to encode.
        String url = row.launchUrl != null && !row.launchUrl.isEmpty() ? row.launchUrl
                : context.getContextPath() + ContextManager.TX_PATH + "launch?course="
                        + URLEncoder.encode(row.courseKey == null ? row.courseId : row.courseKey, StandardCharsets.UTF_8);
        // The caption is the escaped title, or the course id when the title is null.
        A link = new A(url, org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(row.title == null ? row.courseId : row.title));
        if (!sameWindow) {
            link.setTarget("_blank");
        }
        return link;
    }
}
