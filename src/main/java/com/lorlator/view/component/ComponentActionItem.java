package com.lorlator.view.component;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.A;
import org.apache.ecs.html.HR;

/** An item of an action menu: a link running an action, or markup of its own. */
public class ComponentActionItem {

    private final String id;
    private final String label;
    private final String action;
    /**
     * Insertion order is kept, so attributes are written in the order they were added.
     */
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private boolean hrUnderAction;

    /** An item of the markup as it is. */
    public ComponentActionItem(String markup) {
        // A markup item has no action, so toElement writes its label unescaped.
        this(null, markup, null);
    }

    /** An item of the label running the action (a script). */
    public ComponentActionItem(String label, String action) {
        this(null, label, action);
    }

    public ComponentActionItem(String id, String label, String action) {
        this.id = id;
        this.label = label;
        this.action = action;
    }

    public ComponentActionItem addAttribute(String name, String value) {
        // A name added twice keeps its first position but takes the last value.
        attributes.put(name, value);
        return this;
    }

    /** Whether a rule is drawn below the item. */
    public void setDisplayHrUnderAction(boolean hrUnderAction) {
        this.hrUnderAction = hrUnderAction;
    }

    /** The item; a disabled item shows its label only. */
    public Element toElement(boolean enabled) {
        final ElementContainer container = new ElementContainer();
        if (action == null) {
            // A markup item is written as it is and shows even when disabled.
            container.addElement(new StringElement(label == null ? "" : label));
        } else if (!enabled) {
            // A disabled item shows only its label, escaped, with no id or attributes.
            container.addElement(StringEscapeUtils.escapeHtml4(label == null ? "" : label));
        } else {
            final A link = new A("#", StringEscapeUtils.escapeHtml4(label == null ? "" : label));
            if (id != null) {
                link.setID(id);
            }
            // The trailing return false stops the browser from following the "#" link once the
            // action has run.
            link.setOnClick(action + ";return false;");
            for (final Map.Entry<String, String> attribute : attributes.entrySet()) {
                link.addAttribute(attribute.getKey(), attribute.getValue());
            }
            container.addElement(link);
        }
        // The rule is drawn after the item whether or not it is enabled.
        if (hrUnderAction) {
            container.addElement(new HR());
        }
        return container;
    }
}
