package com.lorlator.tx.facilitymanager.holiday;

import com.lorlator.appl.handler.EXPORT;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Details of a holiday calendar; prepared by {@link ManageHolidayCalendarTcTx} before its export runs.
 */
public final class ManageHolidayCalendarDetailsTx implements Transaction {

    private static final ThreadLocal<PageContext[]> CONTEXTS = new ThreadLocal<>();

    /** Clears the page contexts a previous request of this thread left. */
    static void prepare() {
        // A thread reused for another request would otherwise still hold the last request's
        // contexts.
        CONTEXTS.remove();
    }

    /** Keeps the current page context in the first slot of the given array for the details. */
    static void prepareContexts(PageContext[] contexts) {
        // The caller's array is stored, not copied, so its later changes are seen; an empty array
        // throws here.
        contexts[0] = PageContext.getCurrent();
        CONTEXTS.set(contexts);
    }

    @Override
    public void execute(TransactionContext context) throws IOException, SQLException {
        EXPORT handler = new EXPORT(context);
        handler.getProcessor().process(handler);
    }
}
