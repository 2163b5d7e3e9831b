package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/**
 * A step of the report wizard shown for a report: the report, whether its columns are picked
 * automatically, the markup of the error of the last step, and (when shown) the report's SQL.
 */
public abstract class ReportWizardView {

    private final ReportWizardDAO report;
    private final boolean autoSelectColumns;
    private final String errorHtml;
    private final String sql;

    protected ReportWizardView(ReportWizardDAO report, boolean autoSelectColumns, String errorHtml, String sql) {
        this.report = report;
        this.autoSelectColumns = autoSelectColumns;
        // A null error becomes "", so pages can print it without a null check.
        this.errorHtml = errorHtml == null ? "" : errorHtml;
        // The SQL is not defaulted; null means it is not shown.
        this.sql = sql;
    }

    public ReportWizardDAO getReport() {
        return report;
    }

    /** The SQL of the report; null when it isn't shown. */
    public String getSql() {
        return sql;
    }
}
