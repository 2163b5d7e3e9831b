package com.lorlator.view.util;

import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;

/**
 * Links of the entries of a list of courses, by the kind of the entry: the title of the entry, with the icon of its
 * kind when asked for. The link goes to the entry's launch link until the caller points it elsewhere.
 */
public class CourseLinkFactory {
    private final ItemLinkBuilder links;

    public CourseLinkFactory(ContextManager context, UserSession session) {
        this.links = new ItemLinkBuilder(context, session);
    }

    /** The link of the entry, with the icon of its kind when withIcon, opening in a new window when newWindow. */
    public A createLink(boolean withIcon, CourseEnrollment item, boolean newWindow) {
        // The target is the enrolment's own launch URL when it has a non-empty one. Otherwise it
        // is the launch transaction for the course key, or the course id when there is no key.
        final A link = new A(links.getLaunchLink(item));
        // The icon is added only when it is asked for and the entry has one.
        if (withIcon && item.icon != null) {
            link.addElement(item.icon.create());
        }
        // Only a null title falls back to the code. An empty title stays empty.
        link.addElement(StringEscapeUtils.escapeHtml4(item.title == null ? item.code : item.title));
        if (newWindow) {
            link.setTarget("_blank");
        }
        return link;
    }
}
