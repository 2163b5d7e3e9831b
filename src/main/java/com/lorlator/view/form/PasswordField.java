/*
 * A labelled password input whose id equals its name; a null value becomes empty, and the browser
 * is told not to fill in a saved password.
 */
package com.lorlator.view.form;

import org.apache.ecs.html.Input;

/** A password field of a form with its label. */
public class PasswordField extends FormField {

    public PasswordField(String name, String value, String labelText) {
        super(labelText, password(name, value));
    }

    private static Input password(String name, String value) {
        final Input input = new Input(Input.PASSWORD, name, value == null ? "" : value);
        input.setID(name);
        input.addAttribute("autocomplete", "new-password");
        return input;
    }
}
