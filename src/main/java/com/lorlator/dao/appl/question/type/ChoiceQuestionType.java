/*
 * Holds the choices of a choice question as its own list, in the order given.
 */
package com.lorlator.dao.appl.question.type;

import com.lorlator.appl.questionpool.LookupValue;

import java.util.ArrayList;
import java.util.List;

/** A question answered by picking among choices. */
public class ChoiceQuestionType extends QuestionType {
  private final List<LookupValue> choices;

  public ChoiceQuestionType(List<LookupValue> choices) {
    // Copies the list, so later edits to the caller's list are not seen here.
    this.choices = new ArrayList<>(choices);
  }

  public List<LookupValue> getChoices() {
    return choices;
  }
}
