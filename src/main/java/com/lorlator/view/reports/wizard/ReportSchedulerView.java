package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.newreports.ReportContextImpl;

/** The scheduling step of the report wizard, with the context the report runs in. */
public class ReportSchedulerView extends ReportWizardView {

    private final ReportContextImpl context;

    public ReportSchedulerView(ReportWizardDAO report, boolean autoSelectColumns, String errorHtml,
            ReportContextImpl context) {
        super(report, autoSelectColumns, errorHtml, null);
        // Unlike the other steps, this one also carries the report context, which getContext hands
        // out as it was given.
        this.context = context;
    }

    public ReportContextImpl getContext() {
        return context;
    }
}
