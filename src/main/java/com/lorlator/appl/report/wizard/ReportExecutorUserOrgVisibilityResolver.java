package com.lorlator.appl.report.wizard;

import com.lorlator.appl.user.User2;
import com.lorlator.newreports.ReportContext;

/**
 * Decides whose organization visibility limits the rows of a wizard report.
 */
public abstract class ReportExecutorUserOrgVisibilityResolver {

	/** The user whose visibility applies, or null when there is none. */
	public abstract User2 resolve(ReportContext context);

	/**
	 * A null context gives null without calling resolve, so subclasses may assume a context there.
	 */
	public User2 resolveUser(ReportContext context) {
		return context == null ? null : resolve(context);
	}
}
