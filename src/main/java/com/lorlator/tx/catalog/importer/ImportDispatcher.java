package com.lorlator.tx.catalog.importer;

import com.lorlator.appl.course.importer.Importable;
import com.lorlator.transaction.TransactionContext;

/**
 * Hands a validated importable to the import step: it is kept in the HTTP session until the import
 * runs.
 */
public final class ImportDispatcher {

    /**
     * Prefixed with the class name so the key does not clash with other session attributes.
     */
    static final String PENDING = ImportDispatcher.class.getName() + ".pending";

    private ImportDispatcher() {
    }

    public static void dispatch(TransactionContext context, Importable importable) {
        context.getSession().setAttribute(PENDING, importable);
    }

    /** The importable waiting for its import, removed from the session. */
    public static Importable take(TransactionContext context) {
        // Null when nothing was dispatched; removing it makes a second take return null, so each
        // dispatch is taken once.
        Importable importable = (Importable) context.getSession().getAttribute(PENDING);
        context.getSession().removeAttribute(PENDING);
        return importable;
    }
}
