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
    // updated_on takes the Clock time of the call.
    return QueryRunner.update("PoolRenamer.update", connection,
        "UPDATE assessment SET max_score = ?, updated_on = ? WHERE assessment_id = ?", ValueList.ofFloat(maxScore),
        new TimestampParam(Clock.now()), new StringParam(assessmentId));
  }

  /** The number of assessments. */
  public int count() {
    Integer count = QueryRunner.queryForObject("PoolRenamer.count", connection, "SELECT COUNT(*) FROM assessment",
        rs -> rs.getInt(1));
    // A null count result is treated as 0.
    return count == null ? 0 : count;
  }

  /** The type of the assessment, or null when there is no such assessment. */
  public com.lorlator.appl.assessment.AssessmentType getAssessmentType(String assessmentId) {
    // A null id returns null without a query. Existence is checked before loading.
    if (assessmentId == null || !com.lorlator.appl.assessment.Assessment.exists(connection, assessmentId)) {
      return null;
    }
    return com.lorlator.appl.assessment.Assessment.load(connection, assessmentId).getType();
  }

  /** Whether the assessment has been attempted. */
  public boolean hasAttempts(String assessmentId) {
    Integer count = QueryRunner.queryForObject("PoolRenamer.hasAttempts", connection,
        "SELECT COUNT(*) FROM assessment_attempt WHERE assessment_id = ?", rs -> rs.getInt(1),
        new StringParam(assessmentId));
    // This is false when the count is null or 0.
    return count != null && count > 0;
  }

  /** Links the question pool to the assessment. */
  /** The ids of the pools of the name whose prefix starts with the given one ("" for all), in id order. */
  public java.util.List<String> findPools(String name, String prefix) {
    // A null prefix acts as "", and "%" is appended, so "AB" matches prefixes starting with "AB".
    // COALESCE lets pools without a prefix match the empty prefix. A % or _ inside the prefix
    // still acts as a LIKE wildcard.
    return QueryRunner.queryForList("PoolRenamer.findPools", connection,
        "SELECT pool_id FROM question_pool WHERE name = ? AND COALESCE(prefix, '') LIKE ? ORDER BY pool_id",
        rs -> rs.getString(1), new StringParam(name), new StringParam((prefix == null ? "" : prefix) + "%"));
  }

  /**
   * Links the question pool to the assessment. It returns 0 when no pool has the id.
   */
  public int rename(String assessmentId, String poolId) {
    return QueryRunner.update("PoolRenamer.rename", connection,
        "UPDATE question_pool SET assessment_id = ? WHERE pool_id = ?", new StringParam(assessmentId),
        new StringParam(poolId));
  }
}
