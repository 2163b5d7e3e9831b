package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * A report written in the common order: header (or a header row when the report has no title
 * lines), criteria, column headers, the rows of the subclass, then the closing rows and footer.
 */
public abstract class AbstractReportGenerator implements ReportGenerator {
    /** The summary rows of a report that has none. */
    protected static final String[][] DEFAULT_ROWS = new String[0][0];

    private final String title;
    private final OutputFormatter formatter;

    protected AbstractReportGenerator(String title, OutputFormatter formatter) {
        this.title = title;
        this.formatter = formatter;
    }

    /** The bundle key (or text) of the report name. */
    protected abstract String getReportName();

    /** Writes the rows of the report. */
    protected abstract void populateReport(ReportContext context, OutputFormatter formatter) throws SQLException;

    /** The request parameters that are shown as the report criteria. */
    protected Collection<String> getRequiredParams(ReportContext context) {
        return Collections.emptyList();
    }

    protected Collection<String> getHeaders(ReportContext context) {
        return Collections.emptyList();
    }

    /** False when the report starts with its column headers, without title lines. */
    protected boolean hasHeader() {
        return true;
    }

    /** Label/value rows written after the report rows; null for none. */
    protected String[][] getRows() {
        return null;
    }

    @Override
    public void generate(ReportContext context) throws SQLException {
        // Computed once, so both header forms show the same columns.
        String[] headers = getHeaders(context).toArray(new String[0]);
        if (hasHeader()) {
            // A null title is written as an empty string.
            formatter.writeHeader(context.getText(getReportName()), StringUtils.defaultString(title), headers);
            formatter.writeCriteria(criteria(context));
            formatter.startRows();
        } else {
            // Without title lines, no criteria are written and startRows is not called.
            formatter.writeHeaderRow(headers);
        }
        // An exception from populateReport leaves finish uncalled.
        populateReport(context, formatter);
        String[][] rows = getRows();
        // Null means finish with no summary. An empty array still takes the finish(rows) path.
        if (rows != null) {
            formatter.finish(rows);
        } else {
            formatter.finish();
        }
    }

    /**
     * One label/value row per parameter, with values joined by ", ": {"a", "b"} gives "a, b". A
     * missing parameter or request gives an empty value.
     */
    private String[][] criteria(ReportContext context) {
        Collection<String> params = getRequiredParams(context);
        String[][] rows = new String[params.size()][];
        int i = 0;
        for (String param : params) {
            String[] values = context.getRequest() == null ? null : context.getRequest().getParameterValues(param);
            rows[i++] = new String[] {context.getText(param), values == null ? "" : String.join(", ", values)};
        }
        return rows;
    }
}
