package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/** The summary step of the report wizard; with the report's SQL when it is shown. */
public class ReportSummaryView extends ReportWizardView {

    public ReportSummaryView(ReportWizardDAO report) {
        // The summary never picks columns automatically and takes no error, so both are fixed.
        super(report, false, null, null);
    }

    public ReportSummaryView(ReportWizardDAO report, String sql) {
        super(report, false, null, sql);
    }
}
