package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/** The chart step of the report wizard. */
public class ReportChartView extends ReportWizardView {

    public ReportChartView(ReportWizardDAO report, boolean autoSelectColumns, String errorHtml) {
        // The chart step takes no SQL, so none is passed up.
        super(report, autoSelectColumns, errorHtml, null);
    }
}
