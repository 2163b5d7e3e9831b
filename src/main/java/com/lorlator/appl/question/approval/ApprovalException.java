package com.lorlator.appl.question.approval;

/**
 * A question could not be approved or rejected.
 */
public class ApprovalException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers need not declare it; the message may be null.
     */
    public ApprovalException(String message) {
        super(message);
    }
}
