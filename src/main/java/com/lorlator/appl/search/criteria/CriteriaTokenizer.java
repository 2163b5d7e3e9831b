/*
 * Makes a single pass over the characters. Each double quote flips a quoted flag, and each
 * unquoted comma or semicolon ends the current value. Every value goes through add(), which trims
 * it and drops it when empty.
 */
package com.lorlator.appl.search.criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a criteria value into its values: separated by commas or semicolons; a value in double
 * quotes may contain them.
 */
public final class CriteriaTokenizer {

    private CriteriaTokenizer() {
    }

    public static List<String> tokenize(String text) {
        List<String> result = new ArrayList<>();
        // Null input gives an empty list rather than an error.
        if (text == null) {
            return result;
        }
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            // Quote marks are never kept, and an unclosed quote keeps every separator after it
            // inside the last value.
            if (c == '"') {
                quoted = !quoted;
            } else if ((c == ',' || c == ';') && !quoted) {
                add(result, cur);
            } else {
                cur.append(c);
            }
        }
        // Flushes the value after the last separator. For example, 'a, "b;c" ,' gives [a, b;c],
        // because the final empty piece is dropped.
        add(result, cur);
        return result;
    }

    private static void add(List<String> result, StringBuilder cur) {
        String value = cur.toString().trim();
        if (!value.isEmpty()) {
            result.add(value);
        }
        // Resets the buffer so the next value starts empty.
        cur.setLength(0);
    }
}
