/*
 * Checks that ChoiceTextApplier stores each choice's text under option_value, with the choice's
 * code as suffix, taking the texts in order. Choice a gets the only text given, and choice b, left
 * without one, gets a single space instead of an empty string.
 */
package com.lorlator.dao.localized;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.dao.appl.question.type.ChoiceQuestionType;

import java.util.List;

import org.junit.jupiter.api.Test;

class ChoiceTextApplierTest {

  @Test
  void eachChoiceGetsItsTextUnderItsCodeAndAMissingTextBecomesASpace() {
    QuestionDescriptor question = new QuestionDescriptor("Q1", "pool", "en", true, null);
    ListMultimap<String, String> values = ArrayListMultimap.create();
    values.put("option_value", "Red");

    new ChoiceTextApplier().apply(new ChoiceQuestionType(List.of(new LookupValue("1", "a", "", 1),
        new LookupValue("2", "b", "", 2))), question, values, QuestionColumn.OPTION_VALUE);

    assertEquals("Red", question.toMap().get("option_value_a"));
    assertEquals(" ", question.toMap().get("option_value_b"));
  }
}
