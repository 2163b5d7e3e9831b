package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/** The options step of the report wizard; with the report's SQL when it is shown. */
public class ReportOptionsView extends ReportWizardView {

    public ReportOptionsView(ReportWizardDAO report, boolean autoSelectColumns) {
        // Neither constructor takes an error, so this step always starts without one.
        super(report, autoSelectColumns, null, null);
    }

    public ReportOptionsView(ReportWizardDAO report, boolean autoSelectColumns, String sql) {
        super(report, autoSelectColumns, null, sql);
    }
}
