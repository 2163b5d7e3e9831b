package com.lorlator.tx.catalog;

import com.lorlator.util.MessageBundle;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Streams the progress of a long catalog task (such as enrolling the learners of a program) to the
 * browser while the page is still being written.
 */
public final class ProgressWriter {

    /** Bundle key of the progress text; its arguments are the items done and the total. */
    static final String PROGRESS_KEY = "catalog.progress";

    private ProgressWriter() {
    }

    /** The localized progress text: done of total. */
    public static String format(MessageBundle bundle, int done, int total) {
        // The pattern gets done first and total second, as in 3 and 10.
        return bundle.getMessage(PROGRESS_KEY, done, total);
    }

    /** Writes the progress line and sends it at once. */
    public static void write(PrintWriter writer, String text) {
        // Escaped, so markup in the text shows literally.
        writer.println("<div class=\"progress\">" + StringEscapeUtils.escapeHtml4(text) + "</div>");
        // Flushing sends the line while the task still runs; without it the browser sees nothing
        // until the buffer fills or the page ends.
        writer.flush();
    }
}
