package com.lorlator.appl.report.wizard;

import java.util.logging.Logger;

/**
 * A report wizard operation was refused; the error tells why.
 */
public class ReportWizardException extends Exception {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(ReportWizardException.class.getName());

	private final ReportWizardError error;

	public ReportWizardException(ReportWizardError error) {
		// The message is the error's name, so error must not be null.
		super(error.name());
		this.error = error;
	}

	public ReportWizardError getError() {
		return error;
	}

	/** Logs a step of the wizard at the finest level. */
	public static void trace(String message) {
		LOG.finest(message);
	}
}
