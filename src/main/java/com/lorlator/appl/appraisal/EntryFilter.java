/*
 * Decides whether an entry or goal record is complete for a user. Each column is first turned into
 * an AppraisalCommentField, either directly or by matching its string form to a constant name. A
 * column counts only when it is not hidden, maps to a field, is not read-only for the scale, level
 * and roles, and is not a copy or not-applicable flag. accepts fails at the first counted column
 * whose value is null or whitespace.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;
import java.util.Map;

/**
 * Accepts the entries (and goal records) that are complete for the user: every shown column
 * that the user's roles fill in has a value.
 */
public class EntryFilter {
	private final List<?> columns;
	private final Map<?, Boolean> shown;
	private final RatingScale scale;
	private final Employee employee;
	private final List<Role2> roles;

	public EntryFilter(List<?> columns, Map<?, Boolean> shown, RatingScale scale, Employee employee, List<Role2> roles) {
		this.columns = columns;
		this.shown = shown;
		this.scale = scale;
		this.employee = employee;
		this.roles = roles;
	}

	private boolean applies(Object column) {
		// A column missing from the map counts as shown; only an explicit false hides it.
		if (shown != null && Boolean.FALSE.equals(shown.get(column))) {
			return false;
		}
		AppraisalCommentField field = field(column);
		return field != null && !field.isReadOnlyFor(scale, employee, roles, false)
				&& field != AppraisalCommentField.ALLOW_COPY && field != AppraisalCommentField.AUTO_COPY
				&& field != AppraisalCommentField.RATING_NA;
	}

	private static AppraisalCommentField field(Object column) {
		if (column instanceof AppraisalCommentField) {
			return (AppraisalCommentField) column;
		}
		for (AppraisalCommentField f : AppraisalCommentField.values()) {
			if (f.name().equals(String.valueOf(column))) {
				return f;
			}
		}
		return null;
	}

	private static boolean blank(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}

	public boolean accepts(Entry entry) {
		for (Object column : columns) {
			if (applies(column) && blank(entry.getValue(field(column)))) {
				return false;
			}
		}
		return true;
	}

	public boolean accepts(ObjectiveRecord record) {
		// A record marked not applicable passes without any column being checked.
		if (record.notApplicable) {
			return true;
		}
		for (Object column : columns) {
			if (applies(column) && blank(record.getValue(column))) {
				return false;
			}
		}
		return true;
	}
}
