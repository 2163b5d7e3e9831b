package com.lorlator.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Text put into SQL statements, and closing of JDBC resources. */
public final class ResourceUtil {
    private static final Logger LOG = Logger.getLogger(ResourceUtil.class.getName());

    private ResourceUtil() {
    }

    /** The text for use inside a quoted SQL literal: each ' doubled. Null stays null. */
    public static String escape(String text) {
        // e.g. O'Brien becomes O''Brien.
        return text == null ? null : text.replace("'", "''");
    }

    /** An id for use inside a quoted SQL literal. */
    public static String normalize(String id) {
        return escape(id);
    }

    /** The text for a LIKE pattern with escape character '\': \, % and _ are escaped. */
    public static String escapePattern(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (char c : text.toCharArray()) {
            // The statement must declare ESCAPE '\'; e.g. 50%_a becomes 50\%\_a.
            if (c == '\\' || c == '%' || c == '_') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** A LIKE pattern matching values that contain the text. */
    public static String toLikePattern(String text) {
        // Matches the text anywhere in the value; %, _ and \ in the text match literally.
        return "%" + escapePattern(text) + "%";
    }

    /** Appends count '?' placeholders joined by the separator. */
    public static void appendPlaceholders(StringBuilder sb, String separator, int count) {
        // A count of 0 appends nothing; 3 with "," gives ?,?,?.
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append('?');
        }
    }

    /** Closes the resource (null is skipped); a failure to close is logged. */
    public static void close(AutoCloseable resource) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (Exception e) {
            // Logged as a warning; the exception never reaches the caller.
            LOG.log(Level.WARNING, "close failed", e);
        }
    }

    /** Closes the resource (null is skipped); a failure to close is ignored. */
    public static void closeQuietly(AutoCloseable resource) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (Exception e) {
            // Logged only at FINE, so the failure doesn't show at the usual levels.
            LOG.log(Level.FINE, "close failed", e);
        }
    }
}
