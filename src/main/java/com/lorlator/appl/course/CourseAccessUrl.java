package com.lorlator.appl.course;

import com.google.common.base.Optional;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.entry.EnrollmentPolicy;
import com.lorlator.appl.catalog.entry.PolicyLoader;
import com.lorlator.appl.user.User2;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.util.List;

/**
 * Finds how a learner gets into a course: the enrolment policy assigned to the course's catalog entry.
 */
public class CourseAccessUrl {
	private final String serverUrl;

	public CourseAccessUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/** How the learner gets into the course: the code of its enrolment policy, else of its catalog entry or itself. */
	public Access resolve(Connection connection, Course course, Optional<User2> user) {
		EnrollmentPolicy policy = lookup(connection, course, user);
		// The fallback order is the policy code, then the catalog key, then the course key.
		return new Access(policy != null ? policy.getCode()
				: course.getCatalogKey() != null ? course.getCatalogKey() : course.getCourseKey());
	}

	/** The code a learner gets into a course under. */
	public static final class Access {
		private final String url;

		Access(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	/** The enrolment policy assigned to the catalog entry of the course; null when none is. */
	public EnrollmentPolicy lookup(Connection connection, Course course, Optional<User2> user) {
		// No course, or a course without a catalog key, has no policy.
		if (course == null || course.getCatalogKey() == null) {
			return null;
		}
		// Ordering by code makes the choice deterministic when several policies are assigned: the
		// lowest code wins.
		List<String> codes = QueryRunner.queryForList("CourseAccessUrl.lookup", connection,
				"SELECT policy_code FROM enrollment_policy_assignment WHERE target_type = ? AND target_id = ?"
						+ " ORDER BY policy_code",
				rs -> rs.getString(1), new StringParam(ObjectType.CATALOG.name()), new StringParam(course.getCatalogKey()));
		return codes.isEmpty() ? null : new PolicyLoader(null).find(connection, codes.get(0));
	}
}
