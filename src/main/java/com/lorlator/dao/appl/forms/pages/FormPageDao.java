package com.lorlator.dao.appl.forms.pages;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.ar.result.FormPage;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** Reads the pages of question pools and of the assessments that use them. */
public final class FormPageDao {
  private static final String COLUMNS =
      "p.page_key, p.category, p.page_number, p.sequence, p.period_code, p.title, p.mandatory";

  /**
   * Columns are read by position, so the order of COLUMNS must match these constructor arguments.
   */
  private static final RowMapper<FormPage> MAPPER = rs -> new FormPage(rs.getString(1), rs.getInt(2), rs.getInt(3),
      rs.getInt(4), rs.getString(5), rs.getString(6), rs.getBoolean(7));

  private FormPageDao() {
  }

  /** The pages of the question pool, in order. */
  public static List<FormPage> loadAll(Connection connection, String poolId) {
    // Pages come in sequence order, not page-number order. An unknown pool gives an empty list.
    return QueryRunner.queryForList("FormPageDao.loadAll", connection,
        "SELECT " + COLUMNS + " FROM form_page p WHERE p.pool_id = ? ORDER BY p.sequence", MAPPER,
        Arrays.asList(poolId));
  }

  /** The pages of the pool of the assessment, in order. */
  public static List<FormPage> findByAssessment(Connection connection, String assessmentId) {
    // Pages are found through the assessment's pool. An unknown assessment gives an empty list.
    return QueryRunner.queryForList("FormPageDao.findByAssessment", connection,
        "SELECT " + COLUMNS + " FROM form_page p JOIN assessment a ON a.pool_id = p.pool_id"
            + " WHERE a.assessment_id = ? ORDER BY p.sequence", MAPPER, Arrays.asList(assessmentId));
  }
}
