package com.lorlator.dao.appl.question.type;

import com.lorlator.appl.questionpool.AnswerItem;

import java.util.ArrayList;
import java.util.List;

/** A question answered by filling in items, each with its own text. */
public class AnswerQuestionType extends QuestionType {
  private final List<AnswerItem> answers;

  public AnswerQuestionType(List<AnswerItem> answers) {
    // The list is copied, so later changes to the caller's list don't reach it. A null list throws
    // here.
    this.answers = new ArrayList<>(answers);
  }

  public List<AnswerItem> getAnswers() {
    return answers;
  }
}
