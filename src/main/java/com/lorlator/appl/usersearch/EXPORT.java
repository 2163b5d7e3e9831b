package com.lorlator.appl.usersearch;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.usercriteria.DateKind;
import com.lorlator.appl.usercriteria.SearchField;
import com.lorlator.util.TimeSpan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Set;

/**
 * Stores the criteria of users' searches: one row per field value, with the date range or time
 * span of date criteria, and the time the criteria were last saved.
 */
public class EXPORT {
	static final String TABLE = "user_search_criteria";
	static final String UPDATE_TABLE = "user_search_update";

	/**
	 * Parameters are bound in order from position 1, a null is bound as a VARCHAR null whatever
	 * the column, and an SQLException comes back unchecked.
	 */
	private static void run(Connection connection, String sql, Object... params) {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				if (params[i] == null) {
					ps.setNull(i + 1, Types.VARCHAR);
				} else {
					ps.setObject(i + 1, params[i]);
				}
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Removes all criteria of the user. */
	public void clearCriteria(Connection connection, String userId) {
		run(connection, "DELETE FROM " + TABLE + " WHERE user_id = ?", userId);
	}

	/** Removes the user's criteria on the given fields. */
	public void clearFieldCriteria(Connection connection, String userId, Set<SearchField> fields) {
		// One delete per field, so an empty set removes nothing.
		for (SearchField field : fields) {
			run(connection, "DELETE FROM " + TABLE + " WHERE user_id = ? AND field_code = ?", userId, field.getCode());
		}
	}

	/** Adds a value criterion for each of the values. */
	public void addCriteriaValues(Connection connection, Collection<String> values, SearchField field, String userId,
			String sessionKey) {
		for (String value : values) {
			// Each value gets its own row, with no date range, time span or date kind.
			addCriterion(connection, value, field, userId, null, null, null, null, sessionKey);
		}
	}

	/** Adds one criterion: a value, or a date range or time span for the kind of date. */
	public void addCriterion(Connection connection, String value, SearchField field, String userId, Timestamp start,
			Timestamp end, DateKind dateKind, TimeSpan timeSpan, String sessionKey) {
		// The order of the values must follow the column list; the span unit is stored as its
		// Calendar field number.
		run(connection, "INSERT INTO " + TABLE + " (field_code, field_value, start_time, end_time, span_magnitude, span_unit,"
				+ " span_date_kind, session_key, user_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				field.getCode(), value, start, end,
				timeSpan == null ? null : timeSpan.getMagnitude(),
				timeSpan == null ? null : timeSpan.getUnit().calendarField,
				dateKind == null ? null : dateKind.getCode(),
				sessionKey, userId);
	}

	/** Notes when the criteria were saved and under whose signature. */
	public void recordUpdate(Connection connection, Timestamp from, Timestamp to, ESignature signature) {
		run(connection, "INSERT INTO " + UPDATE_TABLE + " (updated_from, updated_to, updated_by) VALUES (?, ?, ?)",
				from, to, signature == null ? null : signature.getLastUpdatedByUid());
	}
}
