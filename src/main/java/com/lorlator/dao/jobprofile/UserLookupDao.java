package com.lorlator.dao.jobprofile;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.competency.model.JobProfileItem;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Looks up the job profiles assigned to users. */
public final class UserLookupDao {
	private UserLookupDao() {
	}

	/** The job profiles (code and name) of each of the users, by user id, in code order. */
	public static Map<String, List<JobProfileItem>> loadItems(Connection connection, List<String> userIds) {
		// Users without any profile get no entry. A user's profiles come in code order because of
		// the ORDER BY.
		final Map<String, List<JobProfileItem>> result = new HashMap<>();
		// Batches of at most 1000 ids keep each IN list bounded. An empty list runs no query and
		// returns an empty map.
		for (List<String> batch : Lists.partition(userIds, 1000)) {
			QueryRunner.query("UserLookupDao.loadItems", connection,
					"SELECT a.user_id, p.code, p.name FROM job_profile_assignment a JOIN job_profile p"
							+ " ON p.profile_id = a.profile_id WHERE " + DaoUtil.inClause("a.user_id", batch.size())
							+ " ORDER BY a.user_id, p.code",
					rs -> result.computeIfAbsent(rs.getString(1), k -> new ArrayList<>())
							.add(new JobProfileItem(rs.getString(2), rs.getString(3))),
					new ArrayList<Object>(batch));
		}
		return result;
	}
}
