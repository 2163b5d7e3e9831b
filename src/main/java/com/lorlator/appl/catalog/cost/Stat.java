package com.lorlator.appl.catalog.cost;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.List;

/**
 * The cost of a course for a number of learners.
 */
public class Stat {
	private final int learnerCount;
	private final double cost;

	public Stat(int learnerCount, double cost) {
		this.learnerCount = learnerCount;
		this.cost = cost;
	}

	public int getLearnerCount() {
		return learnerCount;
	}

	public double getCost() {
		return cost;
	}

	/** The cost tiers of a course, from the fewest learners up. */
	public static List<Stat> findByCourse(Connection connection, String courseId) {
		// Rows are sorted by learner count ascending, so the tiers come from the fewest learners
		// up.
		return QueryRunner.queryForList("Stat.findByCourse", connection,
				"SELECT learner_count, cost FROM course_cost_tier WHERE course_id = ? ORDER BY learner_count",
				rs -> new Stat(rs.getInt(1), rs.getDouble(2)), new StringParam(courseId));
	}
}
