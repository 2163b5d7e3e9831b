package com.lorlator.appl.organization;

import com.lorlator.util.ErrorMessage;

/** A change to the organisation tree that is not allowed, with the message telling why. */
public class OrganizationValidationException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Being transient, the message is null after deserialization, while its text survives in
     * getMessage.
     */
    private final transient ErrorMessage errorMessage;

    public OrganizationValidationException(ErrorMessage errorMessage) {
        // A null message gives the text "null".
        super(String.valueOf(errorMessage));
        this.errorMessage = errorMessage;
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}
