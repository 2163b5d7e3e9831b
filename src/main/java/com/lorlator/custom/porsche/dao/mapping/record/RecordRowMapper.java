/*
 * Turns one result-set row into a MeasureRecord by reading sixteen columns by position, converting
 * two text flags with BooleanFormat.parse and keeping the two measure dates as timestamps. It also
 * reads the counter held by RecordMapping and, when that value is zero, sets the page text through
 * PageContext before returning the record.
 */
package com.lorlator.custom.porsche.dao.mapping.record;

import com.lorlator.custom.porsche.model.measure.MeasureRecord;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.BooleanFormat;
import com.lorlator.view.PageContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

final class RecordRowMapper implements RowMapper<MeasureRecord> {

	private static final String TEXT = "";

	@Override
	public MeasureRecord mapRow(ResultSet rs) throws SQLException {
		// Columns are read by 1-based position, so the query must select them in exactly this
		// order; a reordered or missing column shifts every later value into the wrong field.
		int index = 1;
		final String idxSum = rs.getString(index++);
		final String idxRow = rs.getString(index++);
		final String cycleId = rs.getString(index++);
		final String tps = rs.getString(index++);
		final String fwe = rs.getString(index++);
		final String testName = rs.getString(index++);
		// The counter is read once per row and is not changed by this mapper.
		final int counter = RecordMapping.getCounter();
		final String basicUnit = rs.getString(index++);
		final boolean isCumulative = BooleanFormat.parse(rs.getString(index++));
		final String dataGroup = rs.getString(index++);
		final Timestamp firstMeasureDate = rs.getTimestamp(index++);
		final Timestamp lastMeasureDate = rs.getTimestamp(index++);
		final String firstValue = rs.getString(index++);
		final String lastValue = rs.getString(index++);
		final String firstDisplayValue = rs.getString(index++);
		final String lastDisplayValue = rs.getString(index++);
		final boolean remainForcedToZero = BooleanFormat.parse(rs.getString(index++));

		final MeasureRecord record = new MeasureRecord(
			idxSum, idxRow, cycleId, tps, fwe, testName, 
			basicUnit, isCumulative, dataGroup,
			firstMeasureDate, lastMeasureDate, 
			firstValue, lastValue, 
			firstDisplayValue, lastDisplayValue, 
			remainForcedToZero
		);
		// Only set the page text while the shared counter is still zero
		if (counter == 0) {
			PageContext.setText(TEXT);
		}
		return record;
	}
	
}
