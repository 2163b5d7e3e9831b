package com.lorlator.util;

import com.lorlator.core.PageLayout;
import com.lorlator.transaction.TransactionContext;

/**
 * Writes the page layout into a response being built.
 */
public final class LayoutWriter {

    private LayoutWriter() {
    }

    /** Ends the floating layout blocks written before, when a layout is defined. */
    public static void write(final StringBuilder out, final PageLayout layout, final TransactionContext context) {
        if (layout == null) {
            return;
        }
        // Appends only the clear element of PageLayout; a null layout leaves the buffer unchanged.
        out.append(PageLayout.createClear().toString());
    }
}
