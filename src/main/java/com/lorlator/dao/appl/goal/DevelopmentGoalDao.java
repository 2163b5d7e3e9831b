package com.lorlator.dao.appl.goal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.goal.GoalRecord;

import java.sql.Connection;
import java.util.List;

/** Data access for the development goals of users, which courses help them reach. */
public class DevelopmentGoalDao extends GoalDao {

  public DevelopmentGoalDao(Connection connection) {
    super(connection);
  }

  /** The open goals of the user that the course counts towards, by due date. */
  public List<GoalRecord> findDueGoals(String userId, String courseId) {
    // COLUMNS already ends with FROM goal g, so the join and WHERE are appended. Goals with
    // completed_on set are excluded.
    return QueryRunner.queryForList("DevelopmentGoalDao.findDueGoals", connection,
        COLUMNS + " JOIN goal_course c ON c.goal_id = g.goal_id WHERE g.owner_id = ? AND c.course_id = ?"
            + " AND g.completed_on IS NULL ORDER BY g.due_date",
        MAPPER, new StringParam(userId), new StringParam(courseId));
  }
}
