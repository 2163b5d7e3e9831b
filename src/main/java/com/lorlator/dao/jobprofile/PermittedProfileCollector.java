package com.lorlator.dao.jobprofile;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.domain.model.ProgressInfo;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.model.ObjectType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Collects job profile rows. With a permission pool, only the profiles it permits are kept;
 * without one, the query has already applied the permissions.
 */
final class PermittedProfileCollector implements RowHandler {
	private final PermittedObjectPool permits;
	private final List<ProgressInfo> profiles;
	private final JobProfileRowMapper mapper = new JobProfileRowMapper();

	/**
	 * This form has no pool, so every mapped row is added.
	 */
	PermittedProfileCollector(JobProfileDao dao, List<ProgressInfo> profiles) {
		this.permits = null;
		this.profiles = profiles;
	}

	PermittedProfileCollector(PermittedObjectPool permits, List<ProgressInfo> profiles) {
		this.permits = permits;
		this.profiles = profiles;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		// Each row is mapped before the check because the check needs the profile id. Kept rows
		// are appended to the caller's list in row order.
		ProgressInfo profile = mapper.mapRow(rs);
		if (permits == null || permits.isPermitted(ObjectType.JOB_PROFILE, profile.id)) {
			profiles.add(profile);
		}
	}
}
