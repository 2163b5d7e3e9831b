package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/** The format step of the report wizard. */
public class ReportFormatView extends ReportWizardView {

    public ReportFormatView(ReportWizardDAO report, boolean autoSelectColumns, String errorHtml) {
        // The format step takes no SQL; null is passed up.
        super(report, autoSelectColumns, errorHtml, null);
    }
}
