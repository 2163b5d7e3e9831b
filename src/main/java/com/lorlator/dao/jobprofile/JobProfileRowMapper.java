package com.lorlator.dao.jobprofile;

import com.lorlator.domain.model.ProgressInfo;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.BooleanFormat;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps the base columns of a job profile row: id, name, code, description, enabled, published,
 * mandatory, self enroll, system profile, required group count and sort order.
 */
class JobProfileRowMapper implements RowMapper<ProgressInfo> {

	/**
	 * Columns are read by position 1 to 11, so every query using this mapper must select them in
	 * the order listed above.
	 */
	@Override
	public ProgressInfo mapRow(ResultSet rs) throws SQLException {
		ProgressInfo profile = new ProgressInfo();
		profile.id = rs.getString(1);
		profile.name = rs.getString(2);
		profile.code = rs.getString(3);
		profile.description = rs.getString(4);
		profile.enabled = BooleanFormat.parse(rs.getString(5));
		profile.published = BooleanFormat.parse(rs.getString(6));
		profile.mandatory = BooleanFormat.parse(rs.getString(7));
		profile.selfEnroll = BooleanFormat.parse(rs.getString(8));
		profile.systemProfile = BooleanFormat.parse(rs.getString(9));
		// getInt gives 0 for a SQL NULL, so a missing count or sort order reads as 0.
		profile.requiredGroupCount = rs.getInt(10);
		profile.sortOrder = rs.getInt(11);
		return profile;
	}
}
