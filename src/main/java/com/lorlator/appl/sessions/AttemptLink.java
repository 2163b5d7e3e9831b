package com.lorlator.appl.sessions;

import com.lorlator.appl.catalog.Enrollment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.ecs.Element;
import org.apache.ecs.html.A;

/**
 * A link from an enrolment in the catalog to the list of its attempts, on the page the link stands on.
 */
public class AttemptLink {
    /** The parameter naming the enrolment whose attempts are shown. */
    public static final String PARAMETER = "attempts";

    private final String label;
    private final String title;
    private final Enrollment enrollment;
    private final String learnerName;

    /**
     * @param label The HTML of the link's text.
     * @param title The tooltip of the link.
     * @param enrollment The enrolment whose attempts the link shows.
     * @param learnerName The name of the learner the page acts for, added to the tooltip.
     */
    public AttemptLink(String label, String title, Enrollment enrollment, String learnerName) {
        this.label = label;
        this.title = title;
        this.enrollment = enrollment;
        this.learnerName = learnerName;
    }

    /** The link on the page of the URL, or null for an enrolment without a key. */
    public Element toElement(String baseUrl) {
        // No link is made without a key, because the URL carries the key.
        if (enrollment == null || enrollment.key == null) {
            return null;
        }
        String url;
        try {
            // Starts a query string with "?" or appends with "&" when there is one already. The
            // key is URL-encoded, so "page?x=1" with key "a b" gives "page?x=1&attempts=a+b".
            url = baseUrl + (baseUrl.indexOf('?') < 0 ? "?" : "&") + PARAMETER + "="
                    + URLEncoder.encode(enrollment.key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
        A link = new A(url, label);
        // The learner name is appended only when it is non-empty.
        String tooltip = learnerName == null || learnerName.isEmpty() ? title : title + " - " + learnerName;
        link.setTitle(tooltip);
        return link;
    }
}
