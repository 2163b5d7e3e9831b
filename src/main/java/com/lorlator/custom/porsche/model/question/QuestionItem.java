package com.lorlator.custom.porsche.model.question;

import com.lorlator.custom.porsche.report.rating.ReportRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A question of a rating report form: its pool, number, category and type, its text, the answers
 * saved for it (by field name) and the form fields it shows.
 */
public abstract class QuestionItem {
  private final ResourceBundle messages;
  private final String poolCode;
  private final int questionNumber;
  private final int category;
  private final int typeCode;
  private final String questionText;
  private final Map<String, ReportRow> rows;

  protected QuestionItem(ResourceBundle messages, String poolCode, int questionNumber, int category, int typeCode,
      String questionText, Map<String, ReportRow> rows) {
    this.messages = messages;
    this.poolCode = poolCode;
    this.questionNumber = questionNumber;
    this.category = category;
    this.typeCode = typeCode;
    this.questionText = questionText;
    // Null rows become an empty map, so savedResponse needs no null check and unknown fields read
    // as null.
    this.rows = rows == null ? Collections.emptyMap() : rows;
  }

  public ResourceBundle getMessages() {
    return messages;
  }

  public String getPoolCode() {
    return poolCode;
  }

  public int getQuestionNumber() {
    return questionNumber;
  }

  public int getCategory() {
    return category;
  }

  public int getTypeCode() {
    return typeCode;
  }

  public String getQuestionText() {
    return questionText;
  }

  /** The field name of the question's answer. */
  public String getFieldName() {
    // Example: pool "P1" and number 7 give "q_P1_7". Subclasses build their option names from
    // this, so changing it changes every request parameter and the keys saved answers are looked
    // up by.
    return "q_" + poolCode + "_" + questionNumber;
  }

  /** The saved answer of a field, or null. */
  protected String savedResponse(String fieldName) {
    // Rows must be keyed by field name; a row under any other key is never found.
    ReportRow row = rows.get(fieldName);
    return row == null ? null : row.getResponse();
  }

  /** The form fields of the question. */
  public List<QuestionElement> getElements() {
    List<QuestionElement> elements = new ArrayList<>();
    elements.add(new QuestionElement(getFieldName(), savedResponse(getFieldName())));
    return elements;
  }
}
