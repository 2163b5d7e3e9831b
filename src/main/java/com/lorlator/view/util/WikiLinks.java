package com.lorlator.view.util;

import com.lorlator.appl.Course;
import com.lorlator.context.app.AppContext;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.A;

/**
 * The links to the wiki of the installation (settings lorlator.wiki.url and lorlator.wiki.space):
 * a course's page lies in the wiki's space at base/display/space/page.
 */
public class WikiLinks {

    private final AppContext appContext;
    private final ResourceBundle bundle;

    public WikiLinks(AppContext appContext, ResourceBundle bundle) {
        this.appContext = appContext;
        this.bundle = bundle;
    }

    /** The wiki space of the course's pages; null without a wiki. */
    public String getSpace(Course course) {
        final String url = appContext.getConfiguration().getProperty("lorlator.wiki.url");
        if (StringUtils.isBlank(url) || course == null) {
            return null;
        }
        // An unset space is empty rather than null, so a course still gets a URL when only the
        // wiki URL is set.
        return appContext.getConfiguration().getProperty("lorlator.wiki.space", "");
    }

    /** The URL of the page in the space. */
    public String buildUrl(String space, String page) {
        // The trailing slash is dropped, so a base "w/" gives "w/display/..." and not
        // "w//display/...".
        final String base = StringUtils.removeEnd(appContext.getConfiguration().getProperty("lorlator.wiki.url", ""), "/");
        // A blank page gives the URL of the space itself.
        return base + "/display/" + encode(space) + (StringUtils.isBlank(page) ? "" : "/" + encode(page));
    }

    /** The link (markup) to the page in the space; showing the page's name, or the space's. */
    public String buildHyperlink(String space, String page) {
        // The caption is the page name, or the space when the page is blank.
        final A link = new A(buildUrl(space, page), StringEscapeUtils.escapeHtml4(StringUtils.defaultIfBlank(page, space)));
        link.setTarget("_blank");
        if (bundle != null && bundle.containsKey("wiki.open")) {
            link.setTitle(bundle.getString("wiki.open"));
        }
        return link.toString();
    }

    private static String encode(String value) {
        // Spaces become "%20" instead of form encoding's "+". A literal "+" is already "%2B", so
        // the replace leaves it alone. For example, "My Page" gives "My%20Page".
        return URLEncoder.encode(StringUtils.defaultString(value), StandardCharsets.UTF_8).replace("+", "%20");
    }
}
