/*
 * Reads and writes the ordered objective ids of a content organization in the content_objective
 * table, one row per objective with its position as the sequence; SQL failures are rethrown as
 * AppException.
 */
package com.lorlator.appl.content;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The learning objectives of a content organization.
 */
public final class ContentOrganizationObjectives {

	private ContentOrganizationObjectives() {
	}

	/**
	 * Returns objective ids sorted by sequence; an organization with no rows yields an empty,
	 * mutable list.
	 */
	public static List<String> loadObjectives(Connection connection, String organizationId) {
		List<String> result = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT objective_id FROM content_objective WHERE organization_id = ? ORDER BY sequence")) {
			ps.setString(1, organizationId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					result.add(rs.getString(1));
				}
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
		return result;
	}

	/** Stores the objectives for the organization, in their order; the source is the organization they are copied from. */
	public static void insertObjectives(Connection connection, String organizationId, List<String> objectives,
			ContentOrganization source) {
		// A null or empty list inserts nothing and never uses the connection.
		if (objectives == null || objectives.isEmpty()) {
			return;
		}
		try (PreparedStatement ps = connection.prepareStatement(
				"INSERT INTO content_objective (organization_id, objective_id, sequence) VALUES (?, ?, ?)")) {
			for (int i = 0; i < objectives.size(); i++) {
				ps.setString(1, organizationId);
				ps.setString(2, objectives.get(i));
				// The sequence is the zero-based index, so three objectives get 0, 1 and 2, the
				// order loadObjectives reads them back in.
				ps.setInt(3, i);
				ps.addBatch();
			}
			ps.executeBatch();
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}
}
