package com.lorlator.custom.tcc.weekly;

import com.lorlator.core.ContextManager;
import com.lorlator.custom.tcc.model.CourseRecord;
import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the full row of a course section (code, title, term, section, instructor, room, days, start and end time, department, level, prerequisite, campus, building, notes, label, credits, capacity) for the weekly rollover of a record type; a row without a label is labelled with the
 * week it is rolled over for (year-Wweek).
 */
final class PrimaryRecordMapper implements RowMapper<CourseRecord> {
	private final WeeklyRolloverTask task;
	private final int style;
	private final ContextManager contextManager;
	private final int week;
	private final int year;

	PrimaryRecordMapper(WeeklyRolloverTask task, int style, ContextManager contextManager, int week, int year) {
		this.task = task;
		this.style = style;
		this.contextManager = contextManager;
		this.week = week;
		this.year = year;
	}

	@Override
	public CourseRecord mapRow(ResultSet rs) throws SQLException {
		// Columns 1 to 15 are texts, 16 the label, 17 and 18 numbers. The query must select them
		// in exactly this order.
		return new CourseRecord(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
				rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10), rs.getString(11),
				rs.getString(12), rs.getString(13), rs.getString(14), rs.getString(15), label(rs.getString(16)), rs.getInt(17),
				rs.getInt(18));
	}

	private String label(String label) {
		// The week is not zero-padded: week 7 gives a label ending in -W7, not -W07.
		return label != null ? label : year + "-W" + week;
	}
}
