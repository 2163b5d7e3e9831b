package com.lorlator.dao.appl.answer;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;

/**
 * Data access for the answers given to exam questions and their scores.
 */
public class DescendantTraversal {
  private final Connection connection;

  public DescendantTraversal(Connection connection) {
    this.connection = connection;
  }

  /** The correct answer of a question, or null when none is stored. */
  public String getCorrectAnswer(String questionId) {
    // Null when the question has no row.
    return QueryRunner.queryForObject("DescendantTraversal.getCorrectAnswer", connection,
        "SELECT correct_answer FROM question WHERE question_id = ?", ConnectionMode.STRING,
        new StringParam(questionId));
  }

  /** The answer a person gave to a question of an exam, or null. */
  public String getAnswer(String personId, int examId, int questionId) {
    return QueryRunner.queryForObject("DescendantTraversal.getAnswer", connection,
        "SELECT answer FROM exam_answer WHERE person_id = ? AND exam_id = ? AND question_id = ?",
        ConnectionMode.STRING, new StringParam(personId), ValueList.ofInt(examId), ValueList.ofInt(questionId));
  }

  /**
   * Stores the score of a person's answer to a question of an exam, replacing an earlier score of
   * the same answer.
   */
  public int saveScore(String personId, int examId, int questionId, float score, int penalty, ESignature signature) {
    // The update runs first. A positive count means the answer row exists, and that count is
    // returned.
    int updated = QueryRunner.update("DescendantTraversal.updateScore", connection,
        "UPDATE exam_answer SET score = ?, penalty = ?, scored_on = ? WHERE person_id = ? AND exam_id = ?"
            + " AND question_id = ?",
        ValueList.ofFloat(score), ValueList.ofInt(penalty), new TimestampParam(Clock.now()), new StringParam(personId),
        ValueList.ofInt(examId), ValueList.ofInt(questionId));
    if (updated > 0) {
      return updated;
    }
    // This runs only when no row matched. The inserted row carries the score and penalty but no
    // answer text.
    return QueryRunner.update("DescendantTraversal.insertScore", connection,
        "INSERT INTO exam_answer (person_id, exam_id, question_id, score, penalty, scored_on)"
            + " VALUES (?, ?, ?, ?, ?, ?)",
        new StringParam(personId), ValueList.ofInt(examId), ValueList.ofInt(questionId), ValueList.ofFloat(score),
        ValueList.ofInt(penalty), new TimestampParam(Clock.now()));
  }
}
