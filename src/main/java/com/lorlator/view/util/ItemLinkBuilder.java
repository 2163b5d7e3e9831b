package com.lorlator.view.util;

import com.lorlator.appl.Course;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.user.UserDirectory;
import com.lorlator.core.ContextManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;

/** Links to the courses of the plans of users, titled with the user's name. */
public class ItemLinkBuilder {

    private final ContextManager context;
    private final UserDirectory directory;
    /** The user the list of courses is shown to (null for links to users' plans). */
    private final com.lorlator.core.UserSession session;

    /**
     * This builder has a directory but no session. So build returns null and every course counts
     * as restricted.
     */
    public ItemLinkBuilder(ContextManager context, UserDirectory directory) {
        this.context = context;
        this.directory = directory;
        this.session = null;
    }

    /** Links of the list of courses shown to the user of the session. */
    public ItemLinkBuilder(ContextManager context, com.lorlator.core.UserSession session) {
        this.context = context;
        this.directory = null;
        this.session = session;
    }

    /** Links of the list of courses shown on the page, to the user of its session. */
    public ItemLinkBuilder(com.lorlator.view.ViewContext page) {
        this(page.getContextManager(), page.getUserSession());
    }

    public ItemLinkBuilder(com.lorlator.transaction.TransactionContext context) {
        this(context.getContextManager(), context.getUserSession());
    }

    /** The link to the details of the course (transaction CourseDetails); null without a course or a user. */
    public String build(Course course) {
        // Null when there is no course, no session or no course key.
        if (course == null || session == null || course.getCourseKey() == null) {
            return null;
        }
        // The key is form-encoded, so "a b" becomes "a+b".
        return context.getContextPath() + ContextManager.TX_PATH + "CourseDetails?courseKey=" + encode(course.getCourseKey());
    }

    /** A link to the course in the plan of the registry's owner, on the page of the path. */
    public A createLink(CourseRegistry registry, Course course, String path) {
        String url = context.getUrl(path);
        // This joins with '?' or '&' depending on the page URL. For example, "list?tab=2" becomes
        // "list?tab=2&courseId=...&userId=...".
        String href = url + (url.indexOf('?') < 0 ? "?" : "&") + "courseId=" + encode(course.getId()) + "&userId="
                + encode(registry.getId());
        A link = new A(href, StringEscapeUtils.escapeHtml4(course.getTitle()));
        // The tooltip is the display name of the plan's owner.
        link.setTitle(StringEscapeUtils.escapeHtml4(directory.getDisplayName(registry.getId())));
        return link;
    }

    /** Whether the program is an item of the knowledge center (opened there, not launched). */
    public boolean isKnowledgeCenterItem(com.lorlator.appl.Program program) {
        return program != null && program.isKnowledgeCenterItem();
    }

    /** Whether the user may not open the course: no course or user, or a course that is inactive or not viewable. */
    public boolean isRestricted(Course course) {
        // A null course counts as restricted, so getLinkType never reads a null course.
        return course == null || session == null || course.isInactive() || !course.isViewable();
    }

    /**
     * How a list links the course: to the knowledge center (a knowledge item, the knowledge center on), by launching
     * it, or not at all when it is restricted.
     */
    public LinkType getLinkType(Course course) {
        if (isRestricted(course)) {
            return LinkType.NONE;
        }
        // A knowledge item goes to the knowledge center only while the user's knowledge center is
        // on. Otherwise it is launched.
        if (course.getDelivery().isKnowledgeItem() && context.getUserContext().knowledgeCenter.isOn()) {
            return LinkType.KC;
        }
        return LinkType.LAUNCH;
    }

    /** The image of the course's link, from the actions folder of the skin; empty when it has no link. */
    public String getActionIcon(Course course) {
        LinkType type = getLinkType(course);
        if (type == LinkType.NONE) {
            return "";
        }
        // KC gives "knowledge.gif" and LAUNCH gives "launch.gif". NONE returned "" above, with no
        // path.
        return com.lorlator.appl.CourseTypes.Feature.imagePath(context.getSkin().getImageDirectory(), "actions",
                type == LinkType.KC ? "knowledge.gif" : "launch.gif");
    }

    /** The link that opens the enrolment's course in the knowledge center: its details (transaction CourseDetails). */
    public String getKnowledgeCenterLink(com.lorlator.appl.course.CourseEnrollment enrollment) {
        return context.getContextPath() + ContextManager.TX_PATH + "CourseDetails?courseKey=" + encode(keyOf(enrollment));
    }

    /** The link that launches the enrolment's course: its launch URL, else the transaction launch. */
    public String getLaunchLink(com.lorlator.appl.course.CourseEnrollment enrollment) {
        // An empty launch URL counts as none.
        if (enrollment.launchUrl != null && !enrollment.launchUrl.isEmpty()) {
            return enrollment.launchUrl;
        }
        return context.getContextPath() + ContextManager.TX_PATH + "launch?course=" + encode(keyOf(enrollment));
    }

    private static String keyOf(com.lorlator.appl.course.CourseEnrollment enrollment) {
        // The course key is preferred to the id. When both are null, encode turns this into an
        // empty parameter.
        return enrollment.courseKey != null ? enrollment.courseKey : enrollment.courseId;
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
