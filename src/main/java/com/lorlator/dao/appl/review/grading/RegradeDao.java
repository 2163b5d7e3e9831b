package com.lorlator.dao.appl.review.grading;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;

import java.sql.Connection;

/** Applies the score adjustments of regrading. */
public final class RegradeDao {

  private RegradeDao() {
  }

  /** The raw score plus the adjustment stored for the course, grade and pool; unchanged without one. */
  public static float adjustScore(Connection connection, String courseKey, int gradeId, int poolId, float rawScore) {
    Float adjustment = QueryRunner.queryForObject("RegradeDao.adjustScore", connection,
        "SELECT adjustment FROM regrade_adjustment WHERE course_key = ? AND grade_id = ? AND pool_id = ?",
        rs -> {
          float value = rs.getFloat(1);
          // getFloat reads NULL as 0, so wasNull is needed to tell a NULL adjustment from a real
          // 0. A NULL is then handled like a missing row.
          return rs.wasNull() ? null : Float.valueOf(value);
        },
        new StringParam(courseKey), ValueList.ofInt(gradeId), ValueList.ofInt(poolId));
    // For example, a raw score of 7.5 with an adjustment of -1.5 gives 6.0.
    return adjustment == null ? rawScore : rawScore + adjustment.floatValue();
  }
}
