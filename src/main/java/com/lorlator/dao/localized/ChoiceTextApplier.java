/*
 * Rebuilds the choices of a choice-type question with localized texts from one column's values,
 * matched by position and keeping each choice's id and code, and hands the new list to the
 * descriptor's choice helper.
 */
package com.lorlator.dao.localized;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.dao.appl.question.type.ChoiceQuestionType;
import com.lorlator.dao.appl.question.type.QuestionType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class ChoiceTextApplier implements ContentApplier
{
  @Override
  public void apply(QuestionType wrapper, QuestionDescriptor rsv, ListMultimap<String, String> valueMap, QuestionColumn component)
  {
    ChoiceQuestionType placeholderTraits = (ChoiceQuestionType)wrapper;
    int[] guard = LocalizedEntity.getGuard();
    List entryValues = QuestionColumn.valuesFor(valueMap, component);
    List selections = placeholderTraits.getChoices();
    List result = Lists.newArrayList();
    for (int i = 0; i < selections.size(); ++i) {
      // A missing value becomes "", which the blank check below turns into " "; with 4 choices and
      // 3 values the fourth gets a single space.
      String textValue = i < entryValues.size() ? (String)entryValues.get(i) : "";
      LookupValue choice = (LookupValue)selections.get(i);
      // a blank text is stored as a single space
      result.add(new LookupValue(choice.getId(), choice.getCode(),
        StringUtils.isNotBlank(textValue) ? textValue : " ", 0));
      if (guard == null)
        break;
    }
    rsv.newChoiceHelper().update(result);
  }
}
