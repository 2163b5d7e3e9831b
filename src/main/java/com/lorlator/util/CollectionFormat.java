package com.lorlator.util;

import java.util.Collection;

/** Collections as text. */
public final class CollectionFormat {
    private CollectionFormat() {
    }

    /** The items joined by commas. */
    public static String join(Collection<?> items) {
        // The separator and the handling of null items are those of ListFormatter.toCommaList.
        return ListFormatter.toCommaList(items);
    }
}
