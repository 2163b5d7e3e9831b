package com.lorlator.dao.appl.pool.sync;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.hierarchy.Clock;

import java.sql.Connection;

/** Keeps question pools in step with their assessments: their highest score and their link. */
public class PoolRenamer {
  private final Connection connection;

  public PoolRenamer(Connection connection) {
    this.connection = connection;
  }

  /** Stores the highest score of the assessment. */
  public int update(float maxScore, String assessmentId, ESignature signature) {
    return QueryRunner.update("PoolRenamer.update", connection,
        "UPDATE assessment SET max_score = ?, updated_on = ? WHERE assessment_id = ?", ValueList.ofFloat(maxScore),
        new TimestampParam(Clock.now()), new StringParam(assessmentId));
  }

  /** Links the question pool to the assessment. */
  public int rename(String assessmentId, String poolId) {
    return QueryRunner.update("PoolRenamer.rename", connection,
        "UPDATE question_pool SET assessment_id = ? WHERE pool_id = ?", new StringParam(assessmentId),
        new StringParam(poolId));
  }
}
