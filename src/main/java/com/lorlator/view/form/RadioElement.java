package com.lorlator.view.form;

import com.lorlator.view.field.RadioField;

/** A radio button of a form with its label. */
public class RadioElement extends RadioField {

    /**
     * Same as RadioField, with the same argument order.
     */
    public RadioElement(String name, String value, String id, boolean checked, String labelText) {
        super(name, value, id, checked, labelText);
    }
}
