/*
 * Checked exception holding the validation errors found, with its message built from their string
 * form.
 */
package com.lorlator.appl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Validation of an object failed; carries the errors found.
 */
public class ValidationException2 extends Exception {

    private static final long serialVersionUID = 1L;

    private final List<Object> errors;

    public ValidationException2(Collection<?> errors) {
        super(String.valueOf(errors));
        // The errors are copied into a new list, so later changes to the caller's collection are
        // not seen.
        this.errors = new ArrayList<>(errors);
    }

    public List<Object> getErrors() {
        return errors;
    }
}
