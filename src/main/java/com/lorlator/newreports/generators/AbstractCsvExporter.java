/*
 * Writes a report as spreadsheet rows to a stream that the caller supplies. generate builds a
 * SpreadsheetOutputFormatter over the stream's writer, runs the beforeWrite hook, and writes one
 * header row from getColumnHeaders. It then writes one row per item from loadData, converted by
 * toCells, and flushes. Subclasses supply the data, the headers and the cell conversion. formatter
 * stays null until generate runs, so calling writeRow or writeRows before that throws
 * NullPointerException.
 */
package com.lorlator.newreports.generators;

import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.formatters.SpreadsheetOutputFormatter;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.web.SpreadsheetWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.List;

public abstract class AbstractCsvExporter<E> implements ReportGenerator
{

    protected AbstractCsvExporter(OutputStream outputStream)
    {
        // This class only flushes the writer and never closes it, so closing the underlying stream
        // stays with the caller.
        writer = new OutputStreamWriter(outputStream, charset);
        enabled = true;
    }

    @Override // ReportGenerator
    public void generate(ReportContext context) throws SQLException, ReportWizardException
    {
        formatter = new SpreadsheetOutputFormatter(
                new SpreadsheetWriter(writer, context.getLocale()),
                context.getCalendarFactory(),
                context.getLocale(),
                -1,
                context.getUser(),
                false
        );

        beforeWrite();

        // The header flag comes from isHeaderRow, which returns the enabled field that the
        // constructor sets to true; subclasses may override either.
        writeRow(isHeaderRow(), getColumnHeaders(context));

        writeRows(context, loadData(context));

        flush();
    }

    public abstract List<E> loadData(ReportContext context);

    public abstract String[] getColumnHeaders(ReportContext context);

    public abstract Cell2[] toCells(E e, ReportContext context);

    protected void writeRow(boolean header, String... row)
    {
        formatter.writeStringRow(header, row);
    }

    protected boolean isHeaderRow()
    {
        return enabled;
    }

    protected void beforeWrite()
    {
        // default no op
    }

    protected void writeRows(ReportContext context, List<E> data)
    {
        var iterator = data.iterator();
        // When isEnabled returns false, the loop stops after writing the first item.
        boolean terminated = ReportGeneratorConstants.isEnabled();
        while (iterator.hasNext()) {
            E e = iterator.next();
            formatter.writeRow(toCells(e, context));
            if (!terminated) {
                break;
            }
        }

        // Each call pushes its rows through to the stream, and generate flushes once more
        // afterwards.
        flush();
    }

    protected void flush()
    {
        try {
            writer.flush();
        } catch (IOException ex) {
            // The IOException is rethrown unchecked because generate declares only SQLException
            // and ReportWizardException.
            throw new RuntimeException(ex);
        }
    }

    private static final Charset charset;
    protected OutputStreamWriter writer;
    protected boolean enabled;
    protected SpreadsheetOutputFormatter formatter;

    static {
        charset = Charset.forName("");
    }

}
