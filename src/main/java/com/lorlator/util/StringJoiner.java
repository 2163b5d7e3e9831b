package com.lorlator.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/** Joining and splitting of text lists, and small text helpers. */
public final class StringJoiner {
    private final String separator;
    private final StringBuilder text = new StringBuilder();
    /**
     * Stays true until the first add, so the separator goes only between parts.
     */
    private boolean empty = true;

    public StringJoiner(String separator) {
        this.separator = separator;
    }

    public StringJoiner add(CharSequence part) {
        if (!empty) {
            text.append(separator);
        }
        // A null part is written as "null", as StringBuilder does.
        text.append(part);
        empty = false;
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }

    /** The non-blank parts joined by '.', as in a message key. */
    public static String join(String[] parts) {
        // This is the JDK's StringJoiner, not this class.
        java.util.StringJoiner j = new java.util.StringJoiner(".");
        // Null and blank parts are skipped: {"form", null, " ", "title"} gives "form.title".
        for (String p : parts) {
            if (!StringUtils.isBlank(p)) {
                j.add(p);
            }
        }
        return j.toString();
    }

    /** The items joined by the separator, between prefix and suffix (null counts as ""). */
    public static String join(Iterable<?> items, String separator, String prefix, String suffix) {
        // A null prefix or suffix counts as empty, but a null item is written as "null". Example:
        // [1, 2] with ", ", "(" and ")" gives "(1, 2)".
        StringBuilder sb = new StringBuilder(StringUtils.defaultString(prefix));
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.append(StringUtils.defaultString(suffix)).toString();
    }

    /** The trimmed, non-empty parts of the text between separators (an empty separator: ','). */
    public static List<String> split(String text, String separator) {
        if (text == null) {
            return Collections.emptyList();
        }
        String sep = separator == null || separator.isEmpty() ? "," : separator;
        List<String> parts = new ArrayList<>();
        // The separator is matched as a whole string, not as a set of characters: "a; b;;c" split
        // on ";" gives [a, b, c].
        for (String p : StringUtils.splitByWholeSeparator(text, sep)) {
            // Parts of white space only are dropped, and the rest are trimmed.
            if (!p.trim().isEmpty()) {
                parts.add(p.trim());
            }
        }
        return parts;
    }

    /** The parts of all values. */
    public static List<String> split(String[] values, String separator) {
        List<String> parts = new ArrayList<>();
        // A null array gives an empty list. Each value is split on its own, so "a,b" and "c" give
        // [a, b, c].
        if (values != null) {
            for (String v : values) {
                parts.addAll(split(v, separator));
            }
        }
        return parts;
    }

    public static List<String> split(java.util.Collection<String> values, String separator) {
        // A null collection is passed on as a null array, which gives an empty list.
        return split(values == null ? null : values.toArray(new String[0]), separator);
    }

    public static List<String> toList(java.util.Collection<String> values, String separator) {
        return split(values, separator);
    }

    public static List<String> toList(String[] values, String separator) {
        return split(values, separator);
    }

    public static List<String> toList(String text, String separator) {
        return split(text, separator);
    }

    /** At most max characters of the text. */
    public static String truncate(String text, int max) {
        // max counts UTF-16 chars. A null text, or one of at most max chars, comes back unchanged.
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }

    /** The text without HTML tags. */
    public static String stripHtml(String html) {
        // Removes everything from a "<" to the next ">". Entities such as &amp; stay, and so does
        // a "<" with no ">" after it.
        return html == null ? null : html.replaceAll("<[^>]*>", "");
    }

    /** True when the text ends with the suffix, ignoring case. */
    public static boolean endsWith(String text, String suffix) {
        // Both sides are lowered in Locale.ROOT, so the result does not depend on the server
        // locale. A null on either side gives false.
        return text != null && suffix != null
                && text.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT));
    }

    public static String defaultString(String text, String defaultText) {
        return text == null ? defaultText : text;
    }
}
