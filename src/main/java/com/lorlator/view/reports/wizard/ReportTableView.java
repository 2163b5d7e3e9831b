package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/** The table step of the report wizard. */
public class ReportTableView extends ReportWizardView {

    public ReportTableView(ReportWizardDAO report, boolean autoSelectColumns, String errorHtml) {
        // The table step never shows SQL; null is passed up.
        super(report, autoSelectColumns, errorHtml, null);
    }
}
