/*
 * Checks that AnswerTextApplier gives localized texts to a question's answers in order. The first
 * answer gets the single prefixed text, stored in the question's map under prefixed_text plus its
 * position. The second answer, with no text left for it, gets an empty string both on the answer
 * and in the map.
 */
package com.lorlator.dao.localized;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.questionpool.AnswerItem;
import com.lorlator.dao.appl.question.type.AnswerQuestionType;

import java.util.List;

import org.junit.jupiter.api.Test;

class AnswerTextApplierTest {

  @Test
  void answersGetTheTextsInOrderUnderTheirPositionAndAMissingTextIsEmpty() {
    QuestionDescriptor question = new QuestionDescriptor("Q1", "pool", "en", true, null);
    ListMultimap<String, String> values = ArrayListMultimap.create();
    values.put("prefixed_text", "Octagon");
    List<AnswerItem> answers = List.of(new AnswerItem("A1", "Q1", "old", 1, 1), new AnswerItem("A2", "Q1", "old", 2, 0));

    new AnswerTextApplier().apply(new AnswerQuestionType(answers), question, values, QuestionColumn.PREFIXED_TEXT);

    assertEquals("", answers.get(1).getText());
    assertEquals("Octagon", question.toMap().get("prefixed_text_1"));
    assertEquals("", question.toMap().get("prefixed_text_2"));
  }
}
