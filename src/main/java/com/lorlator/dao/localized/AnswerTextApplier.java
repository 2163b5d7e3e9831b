/*
 * Copies localized answer texts from one column's values onto the answers of an answer-type
 * question, by position, then passes the changed answer list to the descriptor's answer helper.
 */
package com.lorlator.dao.localized;

import com.google.common.collect.ListMultimap;
import com.lorlator.appl.questionpool.AnswerItem;
import com.lorlator.dao.appl.question.type.AnswerQuestionType;
import com.lorlator.dao.appl.question.type.QuestionType;

import java.util.List;

final class AnswerTextApplier implements ContentApplier
{
  @Override
  public void apply(QuestionType wrapper, QuestionDescriptor rsv, ListMultimap<String, String> valueMap, QuestionColumn component)
  {
    int[] guard = LocalizedEntity.getGuard();
    AnswerQuestionType placeholderTraits = (AnswerQuestionType)wrapper;
    List entryValues = QuestionColumn.valuesFor(valueMap, component);
    List selections = placeholderTraits.getAnswers();
    for (int i = 0; i < selections.size(); ++i) {
      // Answers past the end of the values get an empty text: with 3 answers and 2 values, the
      // third becomes "".
      String textValue = i < entryValues.size() ? (String)entryValues.get(i) : "";
      ((AnswerItem)selections.get(i)).setText(textValue);
      if (guard == null)
        break;
    }
    rsv.newAnswerHelper().update(selections);
  }
}
