/*
 * Question answered with free text. It adds nothing to QuestionItem, so it shows one q_pool_number
 * field holding the saved answer.
 */
package com.lorlator.custom.porsche.model.question;

import com.lorlator.custom.porsche.report.rating.ReportRow;

import java.util.Map;
import java.util.ResourceBundle;

/** A question answered with free text. */
public class TextQuestionItem extends QuestionItem {

  public TextQuestionItem(ResourceBundle messages, String poolCode, int questionNumber, String questionText, int category, int typeCode, Map<String, ReportRow> rows) {
    super(messages, poolCode, questionNumber, category, typeCode, questionText, rows);
  }
}
