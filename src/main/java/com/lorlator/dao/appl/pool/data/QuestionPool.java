package com.lorlator.dao.appl.pool.data;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** A question pool and the number of questions in it. */
public class QuestionPool {
  private final String id;
  private final int questionCount;

  public QuestionPool(String id, int questionCount) {
    this.id = id;
    this.questionCount = questionCount;
  }

  public int getQuestionCount() {
    return questionCount;
  }

  /** The pool with the id, with its question count; a pool of no questions when there is none. */
  public static QuestionPool load(Connection connection, String poolId) {
    // The LEFT JOIN still returns a row for a pool without questions. COUNT of the question id
    // counts only joined rows, so such a pool gets 0.
    QuestionPool pool = QueryRunner.queryForObject("QuestionPool.load", connection,
        "SELECT p.pool_id, COUNT(q.question_id) FROM question_pool p LEFT JOIN pool_question q ON q.pool_id = p.pool_id"
            + " WHERE p.pool_id = ? GROUP BY p.pool_id",
        rs -> new QuestionPool(rs.getString(1), rs.getInt(2)), new StringParam(poolId));
    // An unknown id gives a pool with that id and 0 questions, never null.
    return pool == null ? new QuestionPool(poolId, 0) : pool;
  }
}
