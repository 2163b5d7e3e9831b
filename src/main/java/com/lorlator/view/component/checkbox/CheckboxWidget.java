/*
 * Wraps a form checkbox element built from an id, name, value, checked state and label, and
 * exposes it either as markup or as an element.
 */
package com.lorlator.view.component.checkbox;

import com.lorlator.view.form.CheckboxElement;

import org.apache.ecs.Element;

/** A checkbox component with its label. */
public class CheckboxWidget {

    private final CheckboxElement checkbox;

    public CheckboxWidget(String id, String name, String value, boolean checked, String label) {
        this.checkbox = new CheckboxElement(id, name, value, checked, label, null);
    }

    public CheckboxWidget setDisabled(boolean disabled) {
        // Disabling changes the wrapped input in place, so the change shows in every later render.
        checkbox.getInput().setDisabled(disabled);
        return this;
    }

    public String generate() {
        return checkbox.toElement().toString();
    }

    public Element toElement() {
        return checkbox.toElement();
    }
}
