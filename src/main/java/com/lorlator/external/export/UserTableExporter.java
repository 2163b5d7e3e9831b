/*
 * Builds the user table of an export by reading every row of the users table in user_id order and
 * turning each row into a list of texts with a UserRowMapper. The rows sit under a fixed header of
 * 25 column names. The database work is deferred: createTable only returns a lambda, and each time
 * that lambda runs it takes a connection from the context, reads the rows, and gives the
 * connection back.
 */
package com.lorlator.external.export;

import com.lorlator.core.ContextManager;
import com.lorlator.util.table.AUDITOR;
import com.lorlator.util.table.TraversalDirection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Exports the user accounts, one row each, for the external system of the given source id. */
public class UserTableExporter extends AbstractTableExporter {
	private static final List<String> HEADER = Arrays.asList("USER_ID", "SOURCE_ID", "EMPLOYEE_ID", "ORGANIZATION",
			"USER_CLASS", "GENDER", "FIRST_NAME", "LAST_NAME", "ACTIVE", "LAST_LOGIN", "PASSWORD_CHANGE", "SECURITY_QUESTION",
			"ADDRESS1", "ADDRESS2", "CITY", "STATE", "ZIP", "COUNTRY", "PHONE1", "PHONE2", "FAX", "MOBILE", "EMAIL", "BRANCH",
			"COURSE");
	private static final String SQL = "SELECT user_id, organization_id, user_class, gender, first_name, last_name,"
			+ " status, last_login, security_question, address_1, address_2, city, state, country, phone, work_phone, fax,"
			+ " mobile, email, branch FROM users ORDER BY user_id";

	private final String sourceId;

	public UserTableExporter(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * Package-level access to the private source id, so code in this package can read it from an
	 * exporter without a public getter.
	 */
	static String getSourceId(UserTableExporter exporter) {
		return exporter.sourceId;
	}

	@Override
	protected AUDITOR createTable(ContextManager ctx) {
		// Nothing is read when createTable is called; each run of this lambda takes its own
		// connection and returns a freshly built table.
		return (parameters, options) -> {
			Connection connection = ctx.getConnection();
			// The statement and the result set are closed by try-with-resources before the finally
			// block runs, so the connection is only released once both are closed.
			try (PreparedStatement ps = connection.prepareStatement(SQL); ResultSet rs = ps.executeQuery()) {
				// One mapper per run, given this exporter.
				UserRowMapper mapper = new UserRowMapper(this);
				List<List<String>> rows = new ArrayList<>();
				while (rs.next()) {
					rows.add(mapper.mapRow(rs));
				}
				return new TraversalDirection(HEADER, rows);
			} catch (SQLException e) {
				// Wraps the SQLException in an unchecked IllegalStateException and keeps it as the
				// cause.
				throw new IllegalStateException(e);
			} finally {
				// Runs on success and on failure, so each run gives its connection back to the
				// context.
				ctx.releaseConnection(connection);
			}
		};
	}
}
