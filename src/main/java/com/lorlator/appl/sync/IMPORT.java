package com.lorlator.appl.sync;

import com.lorlator.view.PageContext;

/**
 * Holds the page contexts the analytics import row handlers share.
 */
final class IMPORT {

    private static PageContext[] contexts = new PageContext[0];

    private IMPORT() {
    }

    static PageContext[] getContexts() {
        return contexts;
    }

    /**
     * Stores the array itself, not a copy; getContexts() returns it as stored.
     */
    static void setContexts(PageContext[] newContexts) {
        contexts = newContexts;
    }
}
