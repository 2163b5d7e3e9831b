package com.lorlator.view.component.toggle;

import com.lorlator.view.field.RadioField;

/**
 * A radio button among the controls a {@link ToggleCheckbox} turns on and off; it renders as its
 * labelled button when added to an element group.
 */
public class DescendantTraversal extends RadioField {

    public DescendantTraversal(String id, String name, String value, boolean checked, String label) {
        // RadioField takes the name first and the id third.
        super(name, value, id, checked, label);
    }

    public void setDisabled(boolean disabled) {
        getInput().setDisabled(disabled);
    }

    @Override
    public String toString() {
        // Rendering in toString is what lets a group embed this as markup.
        return render().toString();
    }
}
