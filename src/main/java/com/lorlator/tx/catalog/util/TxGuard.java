package com.lorlator.tx.catalog.util;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The titled sections of the catalog editor's forms: {@link #open} starts a box with its heading and
 * help text and the table the section's rows go into, {@link #close} ends them.
 */
public final class TxGuard {

    private TxGuard() {
    }

    /** Starts a section with the title and, when given, the help text below it. */
    public static void open(StringBuilder out, String title, String help) {
        // Every open must be matched by close, which ends the table and the box.
        out.append("<div class=\"box section\">");
        // Null or empty title and help leave out their elements; the box and table are always
        // written.
        if (StringUtils.isNotEmpty(title)) {
            out.append("<h3>").append(StringEscapeUtils.escapeHtml4(title)).append("</h3>");
        }
        if (StringUtils.isNotEmpty(help)) {
            out.append("<p class=\"help\">").append(StringEscapeUtils.escapeHtml4(help)).append("</p>");
        }
        // What goes between open and close must be table rows.
        out.append("<table class=\"section-fields\">");
    }

    /** Ends the section {@link #open} started. */
    public static void close(StringBuilder out) {
        out.append("</table></div>");
    }
}
