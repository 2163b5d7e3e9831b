package com.lorlator.appl.manager;

import java.util.Locale;

/** How far a user is with a competency; each has a message key and a style class. */
public enum CompetencyStatus {
	COMPLETED,
	COMPLETION_AT_RISK,
	NOT_COMPLETE;

	public String getLabelKey() {
		// Locale.ROOT keeps the key independent of the server's default locale. For example,
		// COMPLETION_AT_RISK gives competency.status.completion_at_risk.
		return "competency.status." + name().toLowerCase(Locale.ROOT);
	}

	public String getCssClass() {
		// For example, COMPLETION_AT_RISK gives competency-completion-at-risk.
		return "competency-" + name().toLowerCase(Locale.ROOT).replace('_', '-');
	}
}
