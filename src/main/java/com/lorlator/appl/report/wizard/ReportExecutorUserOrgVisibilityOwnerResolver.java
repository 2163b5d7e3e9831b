package com.lorlator.appl.report.wizard;

import com.lorlator.appl.user.User2;
import com.lorlator.newreports.ReportContext;

/**
 * The visibility of the report's owner applies, whoever runs it.
 */
public class ReportExecutorUserOrgVisibilityOwnerResolver extends ReportExecutorUserOrgVisibilityResolver {

	@Override
	public User2 resolve(ReportContext context) {
		// The owner, not the caller, so the rows are the same whoever runs the report.
		return context == null ? null : context.getOwner();
	}
}
