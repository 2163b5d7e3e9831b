package com.lorlator.view.reports.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

/** The filter step of the report wizard, with the filter being edited (null for a new one). */
public class ReportFilterView extends ReportWizardView {

    private final Object editedFilter;

    /**
     * The edited filter is the only state this step adds to the base.
     */
    public ReportFilterView(ReportWizardDAO report, boolean autoSelectColumns, String errorHtml, Object editedFilter) {
        super(report, autoSelectColumns, errorHtml, null);
        this.editedFilter = editedFilter;
    }
}
