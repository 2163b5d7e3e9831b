package com.lorlator.dao.localized;

/** The texts of a form part question, written into the descriptor. */
public class FormPartRecord extends QuestionPart {
  public FormPartRecord(QuestionDescriptor question) {
    // Only the shared text, hint, feedback and explanation setters apply to this part.
    super(question);
  }
}
