package com.lorlator.dao.localized;

import com.lorlator.appl.questionpool.OptionValue;
import com.lorlator.appl.questionpool.QuestionStatus;
import com.lorlator.appl.questionpool.QuestionStatus2;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The index record of a question: its key and question id, its texts in the question's language,
 * and the state that question lists show.
 */
public class QuestionRecord {
  /**
   * The question key, which QuestionIndex.findByKeys uses as the key of its result map.
   */
  public String id;
  public String name;
  public QuestionStatus2 stage;
  public QuestionStatus status;
  public Timestamp endDate;
  /**
   * Starts empty, never null.
   */
  public List<String> texts = new ArrayList<>();

  private String questionId;
  private String content;
  private String language;
  private String text;
  private String hint;
  /**
   * Stays 0 until set. QuestionIndex also stores 0 when the column is NULL.
   */
  private int maxLength;
  private String label;
  private String calibration;
  private String explanation;
  private String feedback;
  private String instructions;
  private String objective;
  private String rubric;
  private List<OptionValue> options = new ArrayList<>();

  /**
   * @param id the key of the question
   * @param questionId the id of the question in its pool
   * @param name the name of the record
   * @param content the content of the question
   * @param language the language of the texts
   */
  public QuestionRecord(String id, String questionId, String name, String content, String language) {
    // Text, hint and the other texts stay null until set. Options start as an empty list.
    this.id = id;
    this.questionId = questionId;
    this.name = name;
    this.content = content;
    this.language = language;
  }

  public String getQuestionId() {
    return questionId;
  }

  public String getContent() {
    return content;
  }

  public String getLanguage() {
    return language;
  }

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

  public int getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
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

  public String getExplanation() {
    return explanation;
  }

  public void setExplanation(String explanation) {
    this.explanation = explanation;
  }

  public String getFeedback() {
    return feedback;
  }

  public void setFeedback(String feedback) {
    this.feedback = feedback;
  }

  public String getInstructions() {
    return instructions;
  }

  public void setInstructions(String instructions) {
    this.instructions = instructions;
  }

  public String getObjective() {
    return objective;
  }

  public void setObjective(String objective) {
    this.objective = objective;
  }

  public String getRubric() {
    return rubric;
  }

  public void setRubric(String rubric) {
    this.rubric = rubric;
  }

  public List<OptionValue> getOptions() {
    // Returns the held list itself, so the caller's changes change the record.
    return options;
  }

  public void setOptions(List<OptionValue> options) {
    // A null list becomes a new empty list, so getOptions never returns null. Any other list is
    // kept as given, not copied.
    this.options = options == null ? new ArrayList<>() : options;
  }
}
