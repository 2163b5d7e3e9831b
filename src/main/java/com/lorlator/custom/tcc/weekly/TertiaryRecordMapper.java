package com.lorlator.custom.tcc.weekly;

import com.lorlator.core.ContextManager;
import com.lorlator.custom.tcc.model.CourseRecord;
import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a course (code, level, label, credits, capacity) for the weekly rollover of a record type; a row without a label is labelled with the
 * week it is rolled over for (year-Wweek).
 */
final class TertiaryRecordMapper implements RowMapper<CourseRecord> {
	private final WeeklyRolloverTask task;
	private final int style;
	private final ContextManager contextManager;
	private final int week;
	private final int year;

	TertiaryRecordMapper(WeeklyRolloverTask task, int style, ContextManager contextManager, int week, int year) {
		this.task = task;
		this.style = style;
		this.contextManager = contextManager;
		this.week = week;
		this.year = year;
	}

	@Override
	public CourseRecord mapRow(ResultSet rs) throws SQLException {
		// Columns 1 and 2 are texts, 3 the label, 4 and 5 numbers, in this order.
		return new CourseRecord(rs.getString(1), rs.getString(2), label(rs.getString(3)), rs.getInt(4), rs.getInt(5));
	}

	private String label(String label) {
		// The week is not zero-padded: week 7 gives a label ending in -W7.
		return label != null ? label : year + "-W" + week;
	}
}
