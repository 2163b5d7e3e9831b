/*
 * Carries every validation error of a page's responses as one exception.
 */
package com.lorlator.appl.assessment;

import com.lorlator.util.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The responses of a page have validation errors.
 */
public class ValidationErrorsException extends AssessmentException {

    private static final long serialVersionUID = 1L;

    private final List<ErrorMessage> errors;

    public ValidationErrorsException(List<ErrorMessage> errors) {
        // Copied so later changes to the caller's list do not reach this exception.
        this.errors = new ArrayList<>(errors);
    }

    @Override
    public List<ErrorMessage> getErrors() {
        return errors;
    }
}
