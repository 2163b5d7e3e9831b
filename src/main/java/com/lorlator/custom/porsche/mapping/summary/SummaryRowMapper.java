/*
 * Turns one result-set row into a MeasureSummary from eight positional columns. While a
 * PageContext is current, it also adds one to the counter held by SummaryMapping, so each such row
 * raises that counter by one.
 */
package com.lorlator.custom.porsche.mapping.summary;

import com.lorlator.custom.porsche.model.measure.MeasureSummary;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.view.PageContext;

import java.sql.ResultSet;
import java.sql.SQLException;

final class SummaryRowMapper implements RowMapper<MeasureSummary> {

	@Override
	public MeasureSummary mapRow(ResultSet rs) throws SQLException {
		int index = 1;

		String idxSum = rs.getString(index++);
		String idxRow = rs.getString(index++);
		int counter = SummaryMapping.getCounter();
		String idxMeaGrp = rs.getString(index++);
		int cycleCnt = rs.getInt(index++);

		String remark = rs.getString(index++);
		int usedDataCnt = rs.getInt(index++);
		String updateUser = rs.getString(index++);
		String rmaRemark = rs.getString(index++);
		
		// A used-data count of 1 or more becomes true, while 0, a negative count or SQL NULL
		// (which getInt returns as 0) becomes false.
		MeasureSummary summary = new MeasureSummary(idxSum, idxRow, idxMeaGrp, cycleCnt, remark, usedDataCnt > 0, updateUser, rmaRemark);
		// Advance the shared counter once a current page context exists
		if (PageContext.current() != null) {
			counter++;
			SummaryMapping.setCounter(counter);
		}
		return summary;
	}

}
