package com.lorlator.dao.questionpool;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.questionpool.PoolQuestion;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** Looks up the questions of question pools. */
public final class PoolQuestionDao {
  /**
   * Holds static lookups only and is not instantiated.
   */
  private PoolQuestionDao() {
  }

  /** The question with the code, or null. */
  public static PoolQuestion find(Connection connection, String code) {
    List<PoolQuestion> list = QueryRunner.queryForList("PoolQuestionDao.find", connection,
        "SELECT code, status, last_updated FROM question WHERE code = ?",
        rs -> new PoolQuestion(rs.getString(1), rs.getString(2), rs.getTimestamp(3)), Arrays.asList(code));
    // When several rows share the code, only the first counts. No row gives null.
    return list.isEmpty() ? null : list.get(0);
  }
}
