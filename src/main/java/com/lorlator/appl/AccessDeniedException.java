/*
 * Unchecked exception; the ErrorMessage form stores String.valueOf of it, so null becomes "null".
 */
package com.lorlator.appl;

public class AccessDeniedException extends RuntimeException {

    public AccessDeniedException(String message) {
        super(message);
    }

    public AccessDeniedException(com.lorlator.util.ErrorMessage message) {
        this(String.valueOf(message));
    }

    public AccessDeniedException() {
    }
}
