package com.lorlator.dao.localized;

import com.lorlator.appl.questionpool.AnswerItem;

import java.util.List;

/** Writes the answer texts of a question, one per answer, tagged by their position from 1. */
public class AnswerHelper {
  private final QuestionDescriptor question;

  public AnswerHelper(QuestionDescriptor question) {
    this.question = question;
  }

  /** Replaces the answer texts with those of the answers. */
  public void update(List<AnswerItem> answers) {
    // All old answer texts are removed first, so none is left over when there are now fewer
    // answers.
    question.getColumnValues().removeAll(QuestionColumn.PREFIXED_TEXT);
    // Positions count from 1, so three answers get the tags 1, 2 and 3.
    int position = 1;
    for (AnswerItem answer : answers) {
      question.getColumnValues().put(QuestionColumn.PREFIXED_TEXT,
          QuestionColumn.PREFIXED_TEXT.createEntry(question.getName(), answer.getText(), String.valueOf(position++)));
    }
  }
}
