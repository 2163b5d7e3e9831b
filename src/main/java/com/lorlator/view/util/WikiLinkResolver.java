package com.lorlator.view.util;

import com.lorlator.appl.Course;
import com.lorlator.context.app.AppContext;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.A;

/** Resolves the wiki page of a course to its URL and renders links to it. */
public class WikiLinkResolver {

    private final WikiLinks links;
    private final ResourceBundle bundle;

    public WikiLinkResolver(AppContext appContext, ResourceBundle bundle) {
        this.links = new WikiLinks(appContext, bundle);
        this.bundle = bundle;
    }

    /** The URL of the course's wiki page; null when it has none or there is no wiki. */
    public String getWikiPage(Course course) {
        final String space = links.getSpace(course);
        // This returns null without a wiki URL, a course or a page name. A null course stops at
        // the space check before getWikiPage is read.
        if (space == null || StringUtils.isBlank(course.getWikiPage())) {
            return null;
        }
        return links.buildUrl(space, course.getWikiPage());
    }

    /** A link (markup) to the URL showing the label (the bundle's "wiki.link" text without one). */
    public String renderLink(String url, String label) {
        // The label is used first, then the bundle's "wiki.link" text, then the URL itself.
        final String text = label != null ? label
                : bundle != null && bundle.containsKey("wiki.link") ? bundle.getString("wiki.link") : url;
        final A link = new A(url, StringEscapeUtils.escapeHtml4(text));
        // The link opens in a new window.
        link.setTarget("_blank");
        return link.toString();
    }
}
