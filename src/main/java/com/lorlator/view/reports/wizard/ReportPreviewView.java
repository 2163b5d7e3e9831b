package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/** The preview step of the report wizard. */
public class ReportPreviewView extends ReportWizardView {

    public ReportPreviewView(ReportWizardDAO report, boolean autoSelectColumns, String errorHtml) {
        // The preview step takes no SQL; null is passed up.
        super(report, autoSelectColumns, errorHtml, null);
    }
}
