/*
 * Reads the enrolments of a list of learners in one query and turns each row into an Enrollment,
 * sorted by learner and then by course.
 */
package com.lorlator.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the enrollments of learners.
 */
public class EnrollmentLoader {

	/** The enrollments of the users with the ids. */
	public static List<Enrollment> loadByUserIds(Connection connection, List<Integer> userIds) {
		List<Object> params = new ArrayList<>();
		for (Integer id : userIds) {
			// Each id is bound as a string, one parameter per id.
			params.add(String.valueOf(id));
		}
		// The IN condition on learner_id is built for params.size() values, one for each id bound.
		return QueryRunner.queryForList("EnrollmentLoader.loadByUserIds", connection,
				"SELECT enrollment_id, learner_id, course_id, session_id, status FROM enrollment WHERE "
						+ DaoUtil.inClause("learner_id", params.size()) + " ORDER BY learner_id, course_id",
				rs -> {
					Enrollment enrollment = new Enrollment();
					enrollment.setEnrollmentId(rs.getString(1));
					enrollment.setUserId(rs.getString(2));
					enrollment.setCourseId(rs.getString(3));
					enrollment.setClassId(rs.getString(4));
					// Column 4, the session id, fills both the class id and the session id.
					enrollment.setSessionId(rs.getString(4));
					enrollment.setStatus(CourseStatus.fromCode(rs.getString(5)));
					return enrollment;
				}, params);
	}
}
