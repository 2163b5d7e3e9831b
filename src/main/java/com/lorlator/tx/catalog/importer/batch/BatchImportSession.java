/*
 * Holds a batch import's uploaded archive and the package list found in it as two HTTP session
 * attributes, so a later step of the import can read back what an earlier step stored. Each getter
 * reads only what its matching store method set, so a store must run before the read.
 */
package com.lorlator.tx.catalog.importer.batch;

import com.lorlator.net.UploadedFile;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.importer.contentpackage.PackageSourceList;

/**
 * Keeps the uploaded archive and the packages found in it in the HTTP session between the steps of a
 * batch import.
 */
public final class BatchImportSession {

    /**
     * Both keys start with this class's full name and differ only by suffix.
     */
    static final String SOURCE = BatchImportSession.class.getName() + ".source";

    static final String SOURCES = BatchImportSession.class.getName() + ".sources";

    private BatchImportSession() {
    }

    public static void storeSource(TransactionContext context, UploadedFile source) {
        context.getSession().setAttribute(SOURCE, source);
    }

    public static void storeSources(TransactionContext context, PackageSourceList sources) {
        context.getSession().setAttribute(SOURCES, sources);
    }

    public static UploadedFile getSource(TransactionContext context) {
        // The cast throws ClassCastException if the attribute holds another type.
        return (UploadedFile) context.getSession().getAttribute(SOURCE);
    }

    public static PackageSourceList getSources(TransactionContext context) {
        return (PackageSourceList) context.getSession().getAttribute(SOURCES);
    }
}
