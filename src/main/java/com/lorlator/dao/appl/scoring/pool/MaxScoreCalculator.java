package com.lorlator.dao.appl.scoring.pool;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Calculates the highest score an assessment can give. */
public final class MaxScoreCalculator {

  private MaxScoreCalculator() {
  }

  /** The sum of the highest scores of the questions of the assessment. */
  public static float calculate(Connection connection, String assessmentId) {
    Float total = QueryRunner.queryForObject("MaxScoreCalculator.calculate", connection,
        "SELECT SUM(q.max_score) FROM assessment_question a JOIN question q ON q.question_id = a.question_id"
            + " WHERE a.assessment_id = ?",
        rs -> {
          float value = rs.getFloat(1);
          // SUM over no rows is NULL, and wasNull keeps that apart from a real 0.
          return rs.wasNull() ? null : Float.valueOf(value);
        },
        new StringParam(assessmentId));
    // An assessment without questions therefore gives 0. For example, max scores of 10 and 5.5
    // give 15.5.
    return total == null ? 0.0f : total.floatValue();
  }
}
