package com.lorlator.view.component.picker;

import com.lorlator.core.UserSession;

import java.util.Collections;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.UL;

/**
 * The picker of a model registered in the user's session: its label, the list of the terms picked
 * so far and the button that opens the picking page.
 */
public class ModelPicker {

    private final Object user;
    private final UserSession session;
    private final ResourceBundle bundle;
    private final Object model;
    private final Map<String, ?> selection;
    private String label;
    private boolean readOnly;
    private boolean hasSelection;

    public ModelPicker(Object user, UserSession session, ResourceBundle bundle, Object model, Map<String, ?> selection) {
        this.user = user;
        this.session = session;
        this.bundle = bundle;
        this.model = model;
        // A null selection counts as empty. hasSelection starts from the map but setHasSelection
        // can override it.
        this.selection = selection == null ? Collections.emptyMap() : selection;
        this.hasSelection = !this.selection.isEmpty();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setHasSelection(boolean hasSelection) {
        // This changes only the style class; the terms listed still come from the map.
        this.hasSelection = hasSelection;
    }

    /** The list of the picked terms (hidden while nothing is picked). */
    public Div getSelectionElement() {
        final UL list = new UL();
        for (final Map.Entry<String, ?> entry : selection.entrySet()) {
            final LI item = new LI(StringEscapeUtils.escapeHtml4(String.valueOf(entry.getValue())));
            // Each term's key becomes its item's id. Values are escaped, and a null value shows as
            // "null".
            item.setID(entry.getKey());
            list.addElement(item);
        }
        final Div div = new Div();
        div.addElement(list);
        // The "empty" class follows hasSelection, not the map, so after an override the two can
        // disagree.
        div.setClass(hasSelection ? "picker-selection" : "picker-selection empty");
        return div;
    }

    /** The label, the picked terms and, unless read-only, the button that opens the picker. */
    public String generate() {
        final ElementContainer container = new ElementContainer();
        if (label != null) {
            // The label is escaped before it goes into the label element.
            container.addElement(new Label().addElement(StringEscapeUtils.escapeHtml4(label)));
        }
        container.addElement(getSelectionElement());
        if (!readOnly) {
            // The button shows the bundle's "picker.select" text, or "..." when the bundle or key
            // is missing.
            final Input open = new Input(Input.BUTTON, "pick", text("picker.select", "..."));
            open.setClass("picker-open");
            container.addElement(open);
        }
        // Returns markup as a string, not an element.
        return container.toString();
    }

    private String text(String key, String fallback) {
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : fallback;
    }
}
