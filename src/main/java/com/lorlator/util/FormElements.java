/*
 * Builds form inputs: a push button whose name and shown label are given.
 */
package com.lorlator.util;

import org.apache.ecs.html.Input;

/** Form elements. */
public final class FormElements {
    private FormElements() {
    }

    public static Input createButton(String name, String label) {
        return new Input(Input.BUTTON, name, label);
    }
}
