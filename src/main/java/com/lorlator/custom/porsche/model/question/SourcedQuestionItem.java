/*
 * Question answered by picking a lookup value. Each map entry becomes an option field, and every
 * option shares the question's field name, so together they form one choice.
 */
package com.lorlator.custom.porsche.model.question;

import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.custom.porsche.report.rating.ReportRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/** A question answered by choosing a value of a lookup list: one option field per value. */
public class SourcedQuestionItem extends QuestionItem {
  private final Map<Integer, LookupValue> lookupValues;

  public SourcedQuestionItem(ResourceBundle messages, Map<Integer, LookupValue> lookupValues, String poolCode,
      int questionNumber, String questionText, int category, int typeCode, Map<String, ReportRow> rows) {
    super(messages, poolCode, questionNumber, category, typeCode, questionText, rows);
    // A null map becomes empty, which leaves the question with no option fields.
    this.lookupValues = lookupValues == null ? Collections.emptyMap() : lookupValues;
  }

  public Map<Integer, LookupValue> getLookupValues() {
    return lookupValues;
  }

  @Override
  public List<QuestionElement> getElements() {
    List<QuestionElement> elements = new ArrayList<>();
    // Options follow the map's iteration order. The key becomes the option number and the lookup
    // value's value becomes the field value, so key 2 with value Yes gives option 2 holding Yes.
    for (Map.Entry<Integer, LookupValue> entry : lookupValues.entrySet()) {
      elements.add(new OptionElement(getFieldName(), entry.getValue().getValue(), entry.getKey()));
    }
    return elements;
  }
}
