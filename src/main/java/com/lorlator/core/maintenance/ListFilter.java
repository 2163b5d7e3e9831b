/*
 * Gathers training requirements read row by row into the shared list, one request per requirement
 * key, each row adding one option for its item. Only the last request in the list is compared, so
 * rows must arrive grouped by key; a key that reappears after another key gets a second request.
 */
package com.lorlator.core.maintenance;

import com.lorlator.hierarchy.RowHandler;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.util.DateWindow;
import com.lorlator.util.DurationUnit;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Reads training requests, one row per option; rows of the same requirement follow each other and are gathered
 * into one request.
 */
class ListFilter implements RowHandler {

	private final TrainingStatusResolver resolver;
	private final List<TrainingRequest> records;

	ListFilter(final TrainingStatusResolver resolver, final List<TrainingRequest> records) {
		this.resolver = resolver;
		this.records = records;
	}

	@Override
	public void processRow(final ResultSet rs) throws SQLException {
		final String key = rs.getString("requirement_key");
		TrainingRequest request = records.isEmpty() ? null : records.get(records.size() - 1);
		if (request == null || !request.key.equals(key)) {
			request = new TrainingRequest(key);
			// The require-all flag and the counts are read from the first row of a requirement
			// only; later rows of the same key leave them as they are.
			request.requireAll = "Y".equalsIgnoreCase(rs.getString("require_all"));
			request.minCount = rs.getInt("min_count");
			request.maxCount = rs.getInt("max_count");
			records.add(request);
		}
		final String itemId = rs.getString("item_id");
		// A row without an item still leaves its request in the list, with no options.
		if (itemId == null) {
			return;
		}
		final DateWindow window = new DateWindow(rs.getInt("period"), unit(rs.getString("period_unit")));
		final RequirementOption option = new RequirementOption(itemId,
				new RequirementOption.Target(rs.getString("competency_id"), "Y".equalsIgnoreCase(rs.getString("recursive")),
						"Y".equalsIgnoreCase(rs.getString("revision")), window));
		option.criterion = criterion(rs.getString("criterion"));
		option.required = "Y".equalsIgnoreCase(rs.getString("required"));
		option.startDate = rs.getTimestamp("start_date");
		option.dateRange = new DateWindow(rs.getInt("validity"), unit(rs.getString("validity_unit")));
		// A later row naming the same item replaces the earlier option.
		request.rules.put(itemId, option);
	}

	private static DurationUnit unit(final String name) {
		for (final DurationUnit unit : DurationUnit.values()) {
			if (unit.name().equalsIgnoreCase(name)) {
				return unit;
			}
		}
		return null;
	}

	private static CourseRevisionCriterion criterion(final String code) {
		for (final CourseRevisionCriterion criterion : CourseRevisionCriterion.values()) {
			if (criterion.code().equals(code)) {
				return criterion;
			}
		}
		// An unknown or null code falls back to ANY.
		return CourseRevisionCriterion.ANY;
	}
}
