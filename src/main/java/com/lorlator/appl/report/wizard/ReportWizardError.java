package com.lorlator.appl.report.wizard;

/**
 * The errors the report wizard reports to the user.
 */
public enum ReportWizardError {
	NO_COLUMN_SELECTED,
	NO_SUCH_REPORT,
	DESCRIPTION_TOO_LONG,
	INVALID_IDENTIFIER,
	IDENTIFIER_TOO_LONG,
	COLUMN_NUMBER_EXCEEDS_LIMIT;

	/** The message of the error (bundle key reportWizard.error.NAME) as an HTML paragraph. */
	public String toHtml(java.util.ResourceBundle bundle, ReportWizardDAO report,
			com.lorlator.hierarchy.ConnectionHelper2 helper) {
		String key = "reportWizard.error." + name();
		// Falls back to the constant's name when there is no bundle or key. The text is
		// HTML-escaped either way.
		String text = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : name();
		return "<p class=\"error\">" + org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(text) + "</p>";
	}

	/** The error of a request parameter; null when there is none or it is unknown. */
	public static ReportWizardError parse(String name) {
		// Null or blank gives null. Matching trims and ignores case, so " no_such_report " parses.
		if (name == null || name.trim().isEmpty()) {
			return null;
		}
		for (ReportWizardError e : values()) {
			if (e.name().equalsIgnoreCase(name.trim())) {
				return e;
			}
		}
		return null;
	}
}
