/*
 * Question answered with a number. It stores a display unit and a code lookup beside the base
 * fields, and shows the base class's single answer field.
 */
package com.lorlator.custom.porsche.model.question;

import com.lorlator.appl.ad.scoring.CodeLookup;
import com.lorlator.custom.porsche.report.rating.ReportRow;

import java.util.Map;
import java.util.ResourceBundle;

/** A question answered with a number, within the points of its code. */
public class NumberQuestionItem extends QuestionItem {
  private final String unit;
  private final CodeLookup lookup;

  public NumberQuestionItem(ResourceBundle messages, String poolCode, int questionNumber, String questionText,
      int category, int typeCode, Map<String, ReportRow> rows, String unit, CodeLookup lookup) {
    // Text and category come after the question number here, but they are passed to the base
    // constructor in its own order.
    super(messages, poolCode, questionNumber, category, typeCode, questionText, rows);
    this.unit = unit;
    this.lookup = lookup;
  }

  public String getUnit() {
    return unit;
  }
}
