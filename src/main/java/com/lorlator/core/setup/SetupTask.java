package com.lorlator.core.setup;

import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.ConnectionTask;
import com.lorlator.reportcore.ReportSource;

import java.sql.Connection;
import java.util.OptionalInt;

/**
 * The default data of a new installation, written in one database transaction: the version and install records,
 * the labels, the default organizations, users, group and catalog, and the report permissions.
 */
final class SetupTask implements ConnectionTask<Void> {

	private final DefaultDataSetup setup;
	private final ContextManager contextManager;
	/**
	 * Empty when no system organization number is given; it is passed on unchanged to
	 * createDefaultUsers.
	 */
	private final OptionalInt systemOrganizationNumber;
	private final ReportSource reportSource;

	SetupTask(final DefaultDataSetup setup, final ContextManager contextManager,
			final OptionalInt systemOrganizationNumber, final Connection connection, final ReportSource reportSource) {
		this.setup = setup;
		this.contextManager = contextManager;
		this.systemOrganizationNumber = systemOrganizationNumber;
		this.reportSource = reportSource;
	}

	@Override
	public Void perform(final Connection connection) throws Exception {
		// The steps run in this order on the one connection, so each sees the rows the earlier
		// ones wrote. Any exception stops the remaining steps and leaves perform.
		DefaultDataSetup.ensureRecord(setup, connection);
		DefaultDataSetup.recordInstall(setup, connection);
		DefaultDataSetup.seedEnumLabels(connection);
		DefaultDataSetup.seedDefaultOrganizations(contextManager, connection);
		DefaultDataSetup.createDefaultUsers(contextManager, connection, systemOrganizationNumber);
		DefaultDataSetup.seedDefaultGroup(connection);
		DefaultDataSetup.seedDefaultCatalog(contextManager, connection);
		DefaultDataSetup.seedReportPermissions(contextManager, reportSource, connection);
		// The task has no result.
		return null;
	}
}
