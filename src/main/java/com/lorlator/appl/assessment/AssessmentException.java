package com.lorlator.appl.assessment;

import com.lorlator.util.ErrorMessage;

import java.util.Collections;
import java.util.List;

/**
 * An assessment cannot be started or answered. Subclasses tell why; throwSpecific rethrows the
 * exception as its own class so that callers can catch the cases they handle.
 */
public class AssessmentException extends Exception {

    private static final long serialVersionUID = 1L;

    public AssessmentException() {
    }

    public AssessmentException(String message) {
        super(message);
    }

    /** The validation errors behind the exception (none by default). */
    public List<ErrorMessage> getErrors() {
        // The shared immutable empty list, so callers must not add to it; subclasses with errors
        // override this.
        return Collections.emptyList();
    }

    /**
     * Rethrows this exception as its specific class; an exception of no specific class is rethrown
     * wrapped in an IllegalStateException.
     */
    public void throwSpecific() throws QuestionCountException, PoolQuestionCountException, NoQuestionsException,
            ResponseValidationException, ValidationErrorsException {
        // The first matching class wins, so the order matters only where one of these classes
        // extends another.
        if (this instanceof QuestionCountException) {
            throw (QuestionCountException) this;
        }
        if (this instanceof PoolQuestionCountException) {
            throw (PoolQuestionCountException) this;
        }
        if (this instanceof NoQuestionsException) {
            throw (NoQuestionsException) this;
        }
        if (this instanceof ResponseValidationException) {
            throw (ResponseValidationException) this;
        }
        if (this instanceof ValidationErrorsException) {
            throw (ValidationErrorsException) this;
        }
        // The wrapper keeps this exception as its cause, so the original trace is kept.
        throw new IllegalStateException(this);
    }
}
