package com.lorlator.view.widget;

import com.lorlator.view.form.FormField;

import org.apache.ecs.html.Input;

/** An input of a form with its label. */
public class LabeledInput extends FormField {

    /**
     * The label text and input go unchanged to FormField, as in LabeledField.
     */
    public LabeledInput(String labelText, Input input) {
        super(labelText, input);
    }
}
