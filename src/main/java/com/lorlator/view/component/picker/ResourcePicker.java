/*
 * Renders a resource picker as markup: a div whose classes include the size's class, holding an
 * optional label, the model's escaped text and, unless read-only, a button that opens the picker.
 * The constructor keeps only the bundle and the model, and the size stays medium until withSize
 * changes it.
 */
package com.lorlator.view.component.picker;

import com.lorlator.core.UserSession;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** The picker of resources of a model registered in the user's session. */
public class ResourcePicker {

    private final ResourceBundle bundle;
    private final Object model;
    private PickerSize size = PickerSize.MEDIUM;
    private String label;
    private boolean readOnly;

    public ResourcePicker(Object user, UserSession session, ResourceBundle bundle, Object model) {
        this.bundle = bundle;
        this.model = model;
    }

    public ResourcePicker withSize(PickerSize pickerSize) {
        this.size = pickerSize;
        return this;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** The label, the picked resources and, unless read-only, the button that opens the picker. */
    public String generate() {
        final Div div = new Div();
        // With the default size, the classes read "resource-picker picker-medium".
        div.setClass("resource-picker " + size.getStyleClass());
        final ElementContainer container = new ElementContainer();
        if (label != null) {
            container.addElement(new Label().addElement(StringEscapeUtils.escapeHtml4(label)));
        }
        final Div selection = new Div();
        selection.setClass("picker-selection");
        // A null model shows an empty selection instead of the text "null".
        selection.addElement(model == null ? "" : StringEscapeUtils.escapeHtml4(model.toString()));
        container.addElement(selection);
        if (!readOnly) {
            // The button's text is the bundle's "picker.select" entry, or "..." when there is no
            // bundle or no such key.
            final Input open = new Input(Input.BUTTON, "pickResource",
                    bundle != null && bundle.containsKey("picker.select") ? bundle.getString("picker.select") : "...");
            open.setClass("picker-open");
            container.addElement(open);
        }
        return div.addElement(container).toString();
    }
}
