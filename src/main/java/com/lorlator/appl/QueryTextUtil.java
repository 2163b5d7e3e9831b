package com.lorlator.appl;

import java.util.Locale;

/**
 * Normalizes the text users search for.
 */
public final class QueryTextUtil {

    private QueryTextUtil() {
    }

    /** Trims the text, collapses runs of white space and turns it to lower case; null stays null. */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        // Locale.ROOT keeps lower-casing the same whatever the server locale. E.g. "  Java\tEE "
        // becomes "java ee".
        return text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }
}
