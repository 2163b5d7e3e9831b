package com.lorlator.core.setup;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * The permission grants of the setup, each done once (its flag is set when it has run).
 */
enum SetupStep {
	/** The default permissions of the question pools. */
	POOL_PERMISSIONS("permissions.pools") {
		@Override
		void apply(final Connection connection, final ContextManager contextManager) {
			DefaultDataSetup.seedPoolPermissions(connection);
		}
	},
	/** The permissions of the courseware listings. */
	COURSEWARE_PERMISSIONS("permissions.courseware") {
		@Override
		void apply(final Connection connection, final ContextManager contextManager) {
			DefaultDataSetup.grantCoursewarePermissions(connection);
		}
	};

	private final String flagKey;

	/**
	 * Each key must be unique among the steps, because SetupFlags stores it as "setup." + key.
	 */
	SetupStep(final String flagKey) {
		this.flagKey = flagKey;
	}

	String getFlagKey() {
		return flagKey;
	}

	/**
	 * Each constant gives its own grant; the flag is kept apart from it.
	 */
	abstract void apply(Connection connection, ContextManager contextManager);
}
