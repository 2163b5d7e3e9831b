/*
 * Adds nothing to QuestionItem, so it shows the single q_pool_number field with its saved answer.
 */
package com.lorlator.custom.porsche.model.question;

import com.lorlator.custom.porsche.report.rating.ReportRow;

import java.util.Map;
import java.util.ResourceBundle;

/** A question answered by ticking it (answer 1). */
public class BasicQuestionItem extends QuestionItem {

  /**
   * Takes the text before the pool code, then passes them on in the base order.
   */
  public BasicQuestionItem(ResourceBundle messages, String questionText, String poolCode, int questionNumber, int category, int typeCode, Map<String, ReportRow> rows) {
    super(messages, poolCode, questionNumber, category, typeCode, questionText, rows);
  }
}
