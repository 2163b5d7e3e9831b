package com.lorlator.util;

import com.lorlator.view.form.CheckboxElement;

import org.apache.ecs.html.Input;

/** Form inputs. */
public final class HtmlInputs {
    private HtmlInputs() {
    }

    public static Input createButtonInput(String name, String label) {
        return new Input(Input.BUTTON, name, label);
    }

    public static Input createHiddenInput(String name, String value) {
        // A null value is sent as an empty string.
        return new Input(Input.HIDDEN, name, value == null ? "" : value);
    }

    /** A checkbox with the value and its label; checked when asked. */
    public static CheckboxElement createCheckbox(String label, String name, boolean checked, String value) {
        // The label comes first here but fourth in the CheckboxElement constructor.
        return new CheckboxElement(name, value, checked, label);
    }

    public static Input createSubmitInput(String name, String label) {
        return new Input(Input.SUBMIT, name, label);
    }

    /** An input of the type showing the value that runs the script when clicked. */
    public static Input createInputWithAction(String type, String value, String onClick) {
        // The name is empty, so the input is not submitted with a form; it acts only through the
        // script.
        Input input = new Input(type, "", value);
        input.setOnClick(onClick);
        return input;
    }
}
