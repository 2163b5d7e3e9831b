package com.lorlator.tx.report.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.transaction.TransactionContext;

/**
 * The summary step of the report wizard: the report is marked changed and, when asked, validated.
 */
public final class SetSummary {

	private SetSummary() {
	}

	public static void apply(TransactionContext context, ReportWizardDAO dao, boolean validate)
			throws ReportWizardException {
		// Marked changed before validating, so it stays changed even when validation fails.
		dao.setDirty(true);
		if (validate) {
			// A failed validation reaches the caller as ReportWizardException.
			dao.validate();
		}
	}
}
