/*
 * Wraps the transaction context in an EXPORT handler, prepares the holiday calendar details, hands
 * the handler to its own processor, and then prepares page contexts when a current page context
 * exists.
 */
package com.lorlator.tx.facilitymanager.holiday;

import com.lorlator.appl.handler.EXPORT;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.sql.SQLException;

public final class ManageHolidayCalendarTcTx
    implements Transaction
{
    public ManageHolidayCalendarTcTx()
    {
    }

    @Override
    public final void execute(TransactionContext context)
        throws IOException, SQLException
    {
        EXPORT ra = new EXPORT(context);
        // Runs before processing and outside the try block.
        ManageHolidayCalendarDetailsTx.prepare();
        try
        {
            ra.getProcessor().process(ra);
            // Only set up page contexts when a current page context is present
            if (PageContext.getCurrent() != null)
            {
                // A fresh two-slot array is passed, with both slots null.
                ManageHolidayCalendarDetailsTx.prepareContexts(new PageContext[2]);
            }
        }
        catch(IOException exception)
        {
            throw exception;
        }
    }
}
