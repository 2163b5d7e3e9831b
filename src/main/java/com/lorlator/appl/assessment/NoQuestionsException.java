package com.lorlator.appl.assessment;

/**
 * The assessment has no questions.
 */
public class NoQuestionsException extends AssessmentException {

    /**
     * create throws this when the pool has no pages.
     */
    private static final long serialVersionUID = 1L;
}
