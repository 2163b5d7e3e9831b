package com.lorlator.util;

import java.util.Collection;

/** Text made of several items. */
public final class TextUtil {
    private TextUtil() {
    }

    /** The items' texts joined by the separator; empty for none. */
    public static String format(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            // The separator is added only once there is text, so an item with empty text adds
            // none: ["", "a"] gives "a".
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(item);
        }
        return text.toString();
    }
}
