/*
 * Reads and records the done-flags of setup steps in table system_setting, under ids that join the
 * prefix and a step's key. getCompletedSteps calls isSet once per SetupStep, so it runs one query
 * for each step.
 */
package com.lorlator.core.setup;

import com.lorlator.dao.setting.SettingDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumSet;

/**
 * The flags of the setup work that is done, kept as system settings ("setup." + key = Y).
 */
final class SetupFlags {

	private static final String PREFIX = "setup.";

	private SetupFlags() {
	}

	static boolean isSet(final Connection connection, final String key) {
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT setting_value FROM system_setting WHERE setting_id = ?")) {
			statement.setString(1, PREFIX + key);
			try (ResultSet rs = statement.executeQuery()) {
				// A missing row, a null value or any value other than exactly "Y" counts as not
				// set, so lower-case "y" reads as not set too.
				return rs.next() && "Y".equals(rs.getString(1));
			}
		} catch (final SQLException e) {
			// The checked exception is wrapped, so a failed read stops the caller and is never
			// taken as unset.
			throw new IllegalStateException("The setup flag " + key + " cannot be read", e);
		}
	}

	static void set(final Connection connection, final String key) {
		new SettingDao(connection).save(PREFIX + key, "Y");
	}

	/** The steps whose flags are set. */
	static EnumSet<SetupStep> getCompletedSteps(final Connection connection) {
		final EnumSet<SetupStep> result = EnumSet.noneOf(SetupStep.class);
		for (final SetupStep step : SetupStep.values()) {
			if (isSet(connection, step.getFlagKey())) {
				result.add(step);
			}
		}
		return result;
	}
}
