package com.lorlator.view.assignment.url;

import com.lorlator.appl.m.AssignmentInfo;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/** The URLs that lead a learner out of the work on an assignment. */
public final class AssignmentUrls {

    /** The page the assignment is left to when the user came from none. */
    public static final String DEFAULT_RETURN = "assignment";

    private AssignmentUrls() {
    }

    /**
     * The URL that cancels the work on the assignment and goes back to the page it was opened from (else the
     * assignment page), naming the assignment and session; null without an assignment.
     */
    public static UrlBuilder buildCancelUrl(boolean confirmed, String assignmentId, String returnUrl, AssignmentInfo info,
            String sessionId) {
        // Null without an assignment id or info; a null return URL is allowed.
        if (assignmentId == null || info == null) {
            return null;
        }
        // Without a return URL, the cancel goes to DEFAULT_RETURN.
        UrlBuilder target = UrlBuilder.parse(returnUrl == null ? DEFAULT_RETURN : returnUrl);
        List<NameValuePair> parameters = new ArrayList<>();
        // The return URL's own parameters come first, one pair per value, in the map's order. A
        // cancelAssignment or confirmed already among them is not replaced, so both values are
        // sent.
        for (java.util.Map.Entry<String, String[]> e : target.getParameters().entrySet()) {
            for (String value : e.getValue()) {
                parameters.add(new NameValuePair(e.getKey(), value));
            }
        }
        parameters.add(new NameValuePair("cancelAssignment", assignmentId));
        if (sessionId != null) {
            parameters.add(new NameValuePair("sessionId", sessionId));
        }
        // confirmed is always sent, as either Y or N.
        parameters.add(new NameValuePair("confirmed", confirmed ? "Y" : "N"));
        return new UrlBuilder(target.action, parameters);
    }
}
