package com.lorlator.appl.enablement;

/**
 * Thrown when an enrolment of a program update is refused; the message says why.
 */
public class ConfigFlags extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * A checked exception, so callers must catch or declare it.
     */
    public ConfigFlags(String message) {
        super(message);
    }
}
