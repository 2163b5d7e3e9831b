package com.lorlator.appl.assessment;

/**
 * The assessment has fewer questions than it needs.
 */
public class QuestionCountException extends AssessmentException {

    private static final long serialVersionUID = 1L;

    private final int count;

    /**
     * No message goes to the superclass. Callers read the count.
     */
    public QuestionCountException(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
