package com.lorlator.view.catalogviewer;

import java.util.Locale;

/** Shortens descriptions for lists. */
public final class DescriptionShortener {

    private DescriptionShortener() {
    }

    /**
     * The text cut to at most the length, at the last space before it when there is one, with "..."
     * added; a shorter text (or null) as it is. The locale is not needed for cutting at spaces.
     */
    public static String shorten(Locale locale, String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // Room is left for the three dots. For example, "the quick brown fox" with a maximum of 12
        // gives a limit of 9, cuts at the space at 9 and returns "the quick...".
        final int limit = Math.max(0, maxLength - 3);
        int cut = text.lastIndexOf(' ', limit);
        // There is no space, or only one at the start, so the cut falls mid-word at the limit.
        if (cut <= 0) {
            cut = limit;
        }
        return text.substring(0, cut).trim() + "...";
    }
}
