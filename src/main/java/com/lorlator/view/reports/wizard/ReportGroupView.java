package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/** The group step of the report wizard. */
public class ReportGroupView extends ReportWizardView {

    public ReportGroupView(ReportWizardDAO report, boolean autoSelectColumns, String errorHtml) {
        // The group step never shows SQL, so it passes null.
        super(report, autoSelectColumns, errorHtml, null);
    }
}
