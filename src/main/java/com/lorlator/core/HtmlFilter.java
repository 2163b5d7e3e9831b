package com.lorlator.core;

import java.util.regex.Pattern;

/**
 * Makes HTML written by users safe to show: removes scripts, styles and embedded objects, event handler attributes and
 * script URLs, and keeps the rest of the markup.
 */
public class HtmlFilter {

    private static final Pattern ELEMENTS =
            Pattern.compile("(?is)<(script|style|iframe|object|embed|frameset|frame|applet)\\b.*?</\\1\\s*>");
    private static final Pattern OPEN_TAGS =
            Pattern.compile("(?is)</?(script|style|iframe|object|embed|frameset|frame|applet|meta|link|base)\\b[^>]*>");
    private static final Pattern EVENT_ATTRIBUTES =
            Pattern.compile("(?is)\\s+on[a-z]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");
    private static final Pattern SCRIPT_URLS =
            Pattern.compile("(?is)\\b(href|src|action)\\s*=\\s*([\"']?)\\s*(javascript|vbscript|data):");

    /** The HTML made safe to show, as {@link #filter(String)}. */
    public String format(final String html) {
        return filter(html);
    }

    /** The HTML without what could run in the browser; null stays null. */
    public String filter(final String html) {
        if (html == null) {
            return null;
        }
        String result = html;
        String previous;
        // Repeats until a pass changes nothing, because removing one match can join the remains
        // into a new tag: <scr<script></script>ipt> leaves <script>.
        do {
            previous = result;
            result = ELEMENTS.matcher(result).replaceAll("");
            result = OPEN_TAGS.matcher(result).replaceAll("");
            result = EVENT_ATTRIBUTES.matcher(result).replaceAll("");
        } while (!result.equals(previous));
        // Runs once, after the loop. href="javascript:x" becomes href="#x", and the attribute and
        // quote are kept.
        return SCRIPT_URLS.matcher(result).replaceAll("$1=$2#");
    }
}
