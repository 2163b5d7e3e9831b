/*
 * Carries a single validation error built from one message key, which also becomes the exception
 * message.
 */
package com.lorlator.appl.assessment;

import com.lorlator.util.ErrorMessage;

import java.util.Collections;
import java.util.List;

/**
 * A response does not meet the rules of its question.
 */
public class ResponseValidationException extends AssessmentException {

    private static final long serialVersionUID = 1L;

    private final List<ErrorMessage> errors;

    public ResponseValidationException(String messageKey) {
        super(messageKey);
        // getErrors always yields this one-element list, which cannot be changed.
        this.errors = Collections.singletonList(new ErrorMessage(messageKey));
    }

    @Override
    public List<ErrorMessage> getErrors() {
        return errors;
    }
}
