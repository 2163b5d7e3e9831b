/*
 * Adds two columns, points_text and status, to the shared detail row for the SCORE type. load
 * reads them with a second query after the shared read. insert and update run the shared create or
 * save first and then writeScore, which sets both columns on the row just written.
 */
package com.lorlator.dao.appl.question.detail;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.esignature.ESignature;

import java.sql.Connection;
import java.util.Arrays;

/** The stored details of a score question, with its points as entered and its status. */
public class ScoreDao extends QuestionDetail {
  private static final String TYPE = "SCORE";

  private int status;
  private String pointsText;

  /** The stored detail of the question. */
  public static ScoreDao load(Connection connection, String questionId) {
    // If no row exists, pointsText stays null and status stays 0, because the second query sets
    // nothing.
    final ScoreDao detail = read(connection, new ScoreDao(), questionId);
    QueryRunner.query("ScoreDao.load", connection,
        "SELECT points_text, status FROM question_detail WHERE question_id = ? AND detail_type = ?",
        rs -> {
          detail.pointsText = rs.getString(1);
          detail.status = rs.getInt(2);
        }, Arrays.asList(questionId, TYPE));
    return detail;
  }

  public static void insert(Connection connection, ScoreDao detail, String questionId, ESignature signature) {
    create(connection, null, detail, questionId, signature);
    // writeScore is an UPDATE, so it must run after create has inserted the row; run before, it
    // would match nothing.
    writeScore(connection, detail, questionId);
  }

  public static void update(Connection connection, ScoreDao detail, String questionId, ESignature signature) {
    save(connection, null, detail, questionId, signature);
    // Running after save, this writes both columns on every update, so the stored values always
    // match this object.
    writeScore(connection, detail, questionId);
  }

  private static void writeScore(Connection connection, ScoreDao detail, String questionId) {
    // Uses TYPE directly rather than type(); both resolve to the same code here.
    QueryRunner.executeUpdate("ScoreDao.writeScore", connection,
        "UPDATE question_detail SET points_text = ?, status = ? WHERE question_id = ? AND detail_type = ?",
        new Object[] {detail.pointsText, detail.status, questionId, TYPE});
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getPointsText() {
    return pointsText;
  }

  public void setPointsText(String pointsText) {
    this.pointsText = pointsText;
  }

  @Override
  protected String type() {
    return TYPE;
  }
}
