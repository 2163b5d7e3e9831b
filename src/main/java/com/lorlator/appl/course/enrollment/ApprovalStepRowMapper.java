package com.lorlator.appl.course.enrollment;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps a row of the approval steps table to an approval step.
 */
final class ApprovalStepRowMapper implements RowMapper<ApprovalStep> {
	@Override
	public ApprovalStep mapRow(ResultSet rs) throws SQLException {
		// Each row gets its own step, filled from the current row's columns.
		ApprovalStep step = new ApprovalStep();
		ApprovalStep.populateFromResultSet(step, rs);
		return step;
	}
}
