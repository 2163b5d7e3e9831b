package com.lorlator.util;

import org.apache.ecs.html.Input;

/** Form input elements. */
public final class FormInputs {
    private FormInputs() {
    }

    /** A hidden field; a null value is sent as "". */
    public static Input hidden(String name, String value) {
        return new Input(Input.HIDDEN, name, value == null ? "" : value);
    }

    public static Input hiddenInt(String name, int value) {
        // Sent as decimal text, e.g. 42 gives value "42"; the receiver must parse it back.
        return hidden(name, Integer.toString(value));
    }

    /** A submit button sending the name with the label as value. */
    public static Input submit(String name, String label) {
        return new Input(Input.SUBMIT, name, label);
    }
}
