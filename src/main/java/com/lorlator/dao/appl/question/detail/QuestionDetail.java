/*
 * Holds one question's detail row and its item rows, both keyed by question id and the subclass's
 * type code. read fills an instance from both tables. create inserts the detail row and then the
 * items. save updates the detail row, deletes every item row and writes the items again.
 * Subclasses add storage only through type() and rightItems().
 */
package com.lorlator.dao.appl.question.detail;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.core.SessionContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stored details of a question of one type: its texts, points and answer settings, and its
 * items (the values of a list, or the two sides of pairs). Each question type is a subclass.
 */
abstract class QuestionDetail {
  /**
   * Side codes in question_detail_item. read treats any side other than RIGHT as a list value.
   */
  private static final int LEFT = 0;
  private static final int RIGHT = 1;

  private String text;
  private String hint;
  private String feedback;
  private String explanation;
  private String label;
  private String calibration;
  private int points;
  private boolean shuffle;
  /**
   * If no detail row exists, read sets no fields, so such a question reads as active.
   */
  private boolean active = true;
  private int answerCount;
  /**
   * Set only by read, so it keeps the loaded count while lookupValues is edited.
   */
  private int itemCount;
  private final List<LookupValue> lookupValues = new ArrayList<>();

  /** The type code the rows of this kind of detail are stored under. */
  protected abstract String type();

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getHint() {
    return hint;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  public String getFeedback() {
    return feedback;
  }

  public void setFeedback(String feedback) {
    this.feedback = feedback;
  }

  public String getExplanation() {
    return explanation;
  }

  public void setExplanation(String explanation) {
    this.explanation = explanation;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getCalibration() {
    return calibration;
  }

  public void setCalibration(String calibration) {
    this.calibration = calibration;
  }

  public int getPoints() {
    return points;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public void setShuffle(boolean shuffle) {
    this.shuffle = shuffle;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setAnswerCount(int answerCount) {
    this.answerCount = answerCount;
  }

  /** The number of items the question had when it was loaded. */
  public int getItemCount() {
    return itemCount;
  }

  /** The values of the question's items, in order; changes are stored on update. */
  public List<LookupValue> getLookupValues() {
    return lookupValues;
  }

  /** The right sides of pairs, stored after the values; only matching questions have them. */
  protected String[] rightItems() {
    return new String[0];
  }

  /** Fills the detail of the question from its stored rows; returns it. */
  static <T extends QuestionDetail> T read(Connection connection, T detail, String questionId) {
    // The private fields cannot be reached through the type variable T, so the detail is used
    // through a QuestionDetail reference.
    final QuestionDetail d = detail;
    // If no row matches, the fields keep their defaults. If several rows match, the last row read
    // wins.
    QueryRunner.query("QuestionDetail.read", connection,
        "SELECT text, hint, feedback, explanation, label, calibration, points, shuffle, active, answer_count"
            + " FROM question_detail WHERE question_id = ? AND detail_type = ?",
        rs -> {
          d.text = rs.getString(1);
          d.hint = rs.getString(2);
          d.feedback = rs.getString(3);
          d.explanation = rs.getString(4);
          d.label = rs.getString(5);
          d.calibration = rs.getString(6);
          d.points = rs.getInt(7);
          d.shuffle = rs.getBoolean(8);
          d.active = rs.getBoolean(9);
          d.answerCount = rs.getInt(10);
        }, Arrays.asList(questionId, d.type()));
    // The base class returns a fresh empty array, so right-side rows are skipped. A subclass that
    // returns its own array has it filled in place.
    String[] right = d.rightItems();
    QueryRunner.query("QuestionDetail.readItems", connection,
        "SELECT item_id, code, text, sequence, side FROM question_detail_item WHERE question_id = ?"
            + " AND detail_type = ? ORDER BY side, sequence",
        rs -> {
          int sequence = rs.getInt(4);
          if (rs.getInt(5) == RIGHT) {
            // Right rows whose sequence is beyond the array are dropped; with 10 slots, a row at
            // sequence 12 is ignored.
            if (sequence < right.length) {
              right[sequence] = rs.getString(3);
            }
          } else {
            // Rows arrive ordered by side and then sequence, so values are appended in their
            // stored order.
            d.lookupValues.add(new LookupValue(rs.getString(1), rs.getString(2), rs.getString(3), sequence));
          }
        }, Arrays.asList(questionId, d.type()));
    // Only value rows count; right-side rows do not.
    d.itemCount = d.lookupValues.size();
    return detail;
  }

  /** Stores the detail of a new question. */
  static void create(Connection connection, SessionContext session, QuestionDetail detail, String questionId,
      ESignature signature) {
    QueryRunner.executeUpdate("QuestionDetail.insert", connection,
        "INSERT INTO question_detail (question_id, detail_type, text, hint, feedback, explanation, label, calibration,"
            + " points, shuffle, active, answer_count, updated_by, last_updated)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] {questionId, detail.type(), detail.text, detail.hint, detail.feedback, detail.explanation,
            detail.label, detail.calibration, detail.points, detail.shuffle, detail.active, detail.answerCount,
            updaterOf(signature), new Timestamp(System.currentTimeMillis())});
    // Items are written after the detail row, under the same question id and type code.
    writeItems(connection, detail, questionId);
  }

  /** Stores the changed detail of a question, its items replaced. */
  static void save(Connection connection, SessionContext session, QuestionDetail detail, String questionId,
      ESignature signature) {
    QueryRunner.executeUpdate("QuestionDetail.update", connection,
        "UPDATE question_detail SET text = ?, hint = ?, feedback = ?, explanation = ?, label = ?, calibration = ?,"
            + " points = ?, shuffle = ?, active = ?, answer_count = ?, updated_by = ?, last_updated = ?"
            + " WHERE question_id = ? AND detail_type = ?",
        new Object[] {detail.text, detail.hint, detail.feedback, detail.explanation, detail.label, detail.calibration,
            detail.points, detail.shuffle, detail.active, detail.answerCount, updaterOf(signature),
            new Timestamp(System.currentTimeMillis()), questionId, detail.type()});
    // The old items are deleted before writeItems; without this step, each save would append a
    // second copy of every item.
    QueryRunner.executeUpdate("QuestionDetail.deleteItems", connection,
        "DELETE FROM question_detail_item WHERE question_id = ? AND detail_type = ?",
        new Object[] {questionId, detail.type()});
    writeItems(connection, detail, questionId);
  }

  private static void writeItems(Connection connection, QuestionDetail detail, String questionId) {
    String sql = "INSERT INTO question_detail_item (question_id, detail_type, side, sequence, item_id, code, text)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?)";
    // Sequences are taken from the list index, not from the LookupValue. Values loaded with
    // sequences 2, 5 and 9 are stored back as 0, 1 and 2.
    for (int i = 0; i < detail.lookupValues.size(); i++) {
      LookupValue v = detail.lookupValues.get(i);
      QueryRunner.executeUpdate("QuestionDetail.insertItem", connection, sql,
          new Object[] {questionId, detail.type(), LEFT, i, v.getId(), v.getCode(), v.getText()});
    }
    String[] right = detail.rightItems();
    // Every slot is written, empty ones included, so a detail whose right array has 10 slots
    // always stores 10 right rows.
    for (int i = 0; i < right.length; i++) {
      QueryRunner.executeUpdate("QuestionDetail.insertRightItem", connection, sql,
          new Object[] {questionId, detail.type(), RIGHT, i, null, null, right[i]});
    }
  }

  private static String updaterOf(ESignature signature) {
    // With no signature, updated_by is stored as null.
    return signature == null ? null : signature.getLastUpdatedByUid();
  }
}
