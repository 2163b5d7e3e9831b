/*
 * Writes the same header-then-rows layout as its parent but fetches data a page at a time through
 * loadPage instead of loading one whole list. Each page is written and flushed by writeRows before
 * the next page is requested. loadData is unsupported, and this generate never calls it.
 */
package com.lorlator.newreports.generators;

import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.formatters.SpreadsheetOutputFormatter;
import com.lorlator.util.web.SpreadsheetWriter;

import java.io.OutputStream;
import java.util.List;

// CSV writer that attempts to prevent complete loading of data in memory
public abstract class AbstractCsvPaginatedExporter<E> extends AbstractCsvExporter<E>
{

    protected AbstractCsvPaginatedExporter(OutputStream outputStream)
    {
        super(outputStream);
    }

    @Override // ReportGenerator
    public void generate(ReportContext context) throws ReportWizardException
    {
        formatter = new SpreadsheetOutputFormatter(
                new SpreadsheetWriter(writer, context.getLocale()),
                context.getCalendarFactory(),
                context.getLocale(),
                -1,
                context.getUser(),
                false
        );

        // Read once per generate call, so the choice between limited and unlimited paging holds
        // for the whole run.
        boolean limited = ReportGeneratorConstants.isLimited();

        beforeWrite();

        writeRow(isHeaderRow(), getColumnHeaders(context));

        // load and write pages until an empty page is returned
        int pageNumber = 1;
        boolean pageAdded = true;
        while(pageAdded) {
            List<E> page = loadPage(context, pageNumber++, getPageSize());
            pageAdded = !page.isEmpty();
            // An unlimited run stops at the first empty page, while a limited run writes only page
            // 1, even when that page is empty.
            if (!pageAdded && !limited) {
                break;
            }

            writeRows(context, page);

            if (limited) {
                break;
            }
        }

        flush();
    }

    /**
     * Overridable, and the value is passed unchanged to every loadPage call.
     */
    public int getPageSize()
    {
        return pageSize;
    }

    protected abstract List<E> loadPage(ReportContext context, int page, int pageSize);

    @Override // AbstractCsvExporter
    public List<E> loadData(ReportContext context)
    {
        // Paged subclasses load data only through loadPage, so the whole-list path from the parent
        // is rejected.
        throw new UnsupportedOperationException();
    }

    private static final int pageSize = 100;

}
