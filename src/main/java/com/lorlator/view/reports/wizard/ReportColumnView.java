package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/** The column step of the report wizard. */
public class ReportColumnView extends ReportWizardView {

    public ReportColumnView(ReportWizardDAO report, boolean autoSelectColumns, String errorHtml) {
        // The column step never shows SQL; null is passed up.
        super(report, autoSelectColumns, errorHtml, null);
    }
}
