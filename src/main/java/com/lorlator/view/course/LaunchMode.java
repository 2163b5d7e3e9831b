package com.lorlator.view.course;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * How a transcript item opens: launched, in the knowledge center, or as its record (of the user,
 * or of the user a manager looks at).
 */
public enum LaunchMode {
    DELEGATED_RECORD, KNOWLEDGE_CENTER, LAUNCH, RECORD;

    /** The URL the item's link opens. */
    public String buildUrl(ItemRequest request) {
        // encode turns null into an empty value, so the course parameter is always present; "a
        // b&c" becomes "a+b%26c".
        final String course = encode(request.courseKey);
        switch (this) {
            case LAUNCH:
                final String launchUrl = request.enrollment == null ? null : request.enrollment.getLaunchUrl();
                // The enrollment's own launch URL wins. A null or empty one falls back to the
                // launch transaction, and because baseUrl is prefixed as it stands, it must end
                // with its separator.
                return launchUrl != null && !launchUrl.isEmpty() ? launchUrl : request.baseUrl + "tx/launch?course=" + course;
            case KNOWLEDGE_CENTER:
                return request.baseUrl + "tx/knowledgeCenter?course=" + course;
            case DELEGATED_RECORD:
                return request.baseUrl + "tx/record?course=" + course + "&user=" + encode(request.projectedUserId)
                        + "&group=" + encode(request.userGroupId) + (request.recursive ? "&recursive=Y" : "");
            // Covers RECORD.
            default:
                return request.baseUrl + "tx/record?course=" + course + (request.mustAccess ? "&access=Y" : "");
        }
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
