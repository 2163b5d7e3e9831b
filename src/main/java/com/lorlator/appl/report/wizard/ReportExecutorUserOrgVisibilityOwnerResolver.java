package com.lorlator.appl.report.wizard;

public class ReportExecutorUserOrgVisibilityOwnerResolver {
}
