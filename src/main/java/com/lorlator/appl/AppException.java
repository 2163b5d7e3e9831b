package com.lorlator.appl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Failure of an application operation; may carry the list of error messages that caused it.
 */
public class AppException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * May hold ErrorMessage objects or any other values; never null itself.
     */
    private final List<Object> errors = new ArrayList<>();

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(com.lorlator.util.ErrorMessage error) {
        super(String.valueOf(error));
        // A null error still becomes a list entry, and the message reads "null".
        this.errors.add(error);
    }

    /**
     * Set only by the constructor that takes an ErrorCode; null for every other constructor.
     */
    private ErrorCode code;

    /** A failure of the kind the code names, with its message. */
    public AppException(ErrorCode code, com.lorlator.util.ErrorMessage error) {
        this(error);
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }

    public AppException(List<?> errors) {
        super(String.valueOf(errors));
        // A null list makes addAll throw NullPointerException.
        this.errors.addAll(errors);
    }

    public List<Object> getErrors() {
        // A read-only view of the error list.
        return Collections.unmodifiableList(errors);
    }

    /**
     * The messages of the errors in the locale, one a line; the message of the exception when it carries no
     * error message, else the fallback.
     */
    public String getLocalizedMessage(java.util.Locale locale, String fallback) {
        final StringBuilder text = new StringBuilder();
        for (final Object error : errors) {
            // Errors are separated by newlines, with none after the last one.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(error instanceof com.lorlator.util.ErrorMessage
                    ? ((com.lorlator.util.ErrorMessage) error).localize(locale) : String.valueOf(error));
        }
        if (text.length() == 0) {
            // An exception built from a cause has the cause's string as its message, so the
            // fallback shows only without errors, message and cause.
            return getMessage() != null ? getMessage() : fallback;
        }
        return text.toString();
    }
}
