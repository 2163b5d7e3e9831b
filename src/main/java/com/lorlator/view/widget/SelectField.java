package com.lorlator.view.widget;

import com.lorlator.view.form.LabeledSelect;

import java.util.List;
import java.util.Locale;


/** A select list of a form with its label. */
public class SelectField extends LabeledSelect {

    /**
     * All arguments go unchanged to LabeledSelect.
     */
    public SelectField(String id, String labelText, String name, List<?> options, Locale locale) {
        super(id, labelText, name, options, locale);
    }
}
