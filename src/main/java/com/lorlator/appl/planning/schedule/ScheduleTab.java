package com.lorlator.appl.planning.schedule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.html.A;

/** The tabs of the resource schedule. */
public enum ScheduleTab {
    SCHEDULE_CLASS;

    /** A link that opens the tab (at the url, with its extra query) for the resources and the day. */
    public A createLink(ResourceBundle bundle, Set<String> resourceIds, Date date, String url, String query) {
        // A null url yields a link that starts with the query, "?tab=…".
        StringBuilder href = new StringBuilder(url == null ? "" : url);
        // Uses '&' when the url already has a query; for example, "plan?x=1" becomes
        // "plan?x=1&tab=SCHEDULE_CLASS".
        href.append(href.indexOf("?") < 0 ? '?' : '&').append("tab=").append(name());
        if (resourceIds != null && !resourceIds.isEmpty()) {
            // The ids are joined before encoding, so their commas go out as %2C; their order
            // follows the set's iteration order.
            href.append("&resources=").append(encode(String.join(",", resourceIds)));
        }
        if (date != null) {
            // A new formatter per call, since SimpleDateFormat is not thread-safe; the day is
            // taken in the server's default time zone.
            href.append("&date=").append(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date));
        }
        if (query != null && !query.isEmpty()) {
            // The extra query is appended as is, so it must already be URL-encoded.
            href.append('&').append(query);
        }
        A link = new A(href.toString());
        link.addElement(getLabel(bundle));
        return link;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getLabel(ResourceBundle bundle) {
        return Labels.of(bundle, "schedule.tab.", name());
    }

    /** The label of an enum constant from the bundle (prefix + constant name), else the name in words. */
    static final class Labels {
        static String of(ResourceBundle bundle, String prefix, String name) {
            try {
                // A null bundle or a missing key falls back to the name; other lookup exceptions
                // propagate.
                if (bundle != null) {
                    return bundle.getString(prefix + name);
                }
            } catch (MissingResourceException e) {
                // fall through to the name
            }
            // SCHEDULE_CLASS becomes "Schedule class"; enum names are never empty, so charAt(0) is
            // safe to call here.
            String words = name.replace('_', ' ').toLowerCase(Locale.ROOT);
            return Character.toUpperCase(words.charAt(0)) + words.substring(1);
        }
    }
}
