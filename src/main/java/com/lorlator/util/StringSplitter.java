package com.lorlator.util;

import java.util.Collection;

/** Splitting of texts into their non-empty, trimmed parts. */
public final class StringSplitter {
    private StringSplitter() {
    }

    public static Collection<String> split(String text, String separator) {
        // Same rules as StringJoiner.split: a null text gives an empty list, and a null or empty
        // separator means ','.
        return StringJoiner.split(text, separator);
    }
}
