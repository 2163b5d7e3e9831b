package com.lorlator.tx.catalog;

import com.google.common.base.Function;

/**
 * The session code of a session's object id (see {@link ItemIdFunction}).
 */
final class ItemFunction implements Function<String, String> {

    private final EditSessionDetails editor;

    ItemFunction(EditSessionDetails editor) {
        this.editor = editor;
    }

    @Override
    public String apply(String itemId) {
        // Cuts at the first separator: "C1:S2" gives "S2"; with no separator indexOf is -1, so the
        // whole id comes back.
        return itemId.substring(itemId.indexOf(ItemIdFunction.SEPARATOR) + 1);
    }
}
