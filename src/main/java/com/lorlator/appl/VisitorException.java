package com.lorlator.appl;

/**
 * A catalog visitor failed on an object.
 */
public class VisitorException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries a message and a cause; there is no other constructor.
     */
    public VisitorException(String message, Throwable cause) {
        super(message, cause);
    }
}
