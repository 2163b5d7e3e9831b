package com.lorlator.appl.report.wizard;

import com.lorlator.appl.user.User2;
import com.lorlator.newreports.ReportContext;

/**
 * The visibility of the user who runs the report applies.
 */
public class ReportExecutorUserOrgVisibilityUserResolver extends ReportExecutorUserOrgVisibilityResolver {

	@Override
	public User2 resolve(ReportContext context) {
		// The caller's visibility applies, so the same report can give different rows per caller.
		return context == null ? null : context.getUser();
	}
}
