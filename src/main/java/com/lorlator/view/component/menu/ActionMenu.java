package com.lorlator.view.component.menu;

import com.lorlator.view.component.ComponentActionItem;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

/** A menu of actions opened by its button. */
public class ActionMenu {

    private final String label;
    private final List<ComponentActionItem> items;
    private boolean enabled = true;
    private boolean alignRight;

    private ActionMenu(String label, List<ComponentActionItem> items) {
        this.label = label;
        this.items = items;
    }

    /** A menu of the items; the label (null for none) is shown on its button. */
    public static ActionMenu create(String label, ComponentActionItem[] items) {
        // The array is wrapped, not copied, so later changes to its entries show in the menu. A
        // null array fails here.
        return new ActionMenu(label, Arrays.asList(items));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the menu opens to the left of its button (aligned at the right). */
    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    public void setDisabled(boolean disabled) {
        this.enabled = !disabled;
    }

    /** The button and the list of the items; a disabled menu can't be opened. */
    public Element generate() {
        final Button button = new Button();
        button.setType("button");
        button.setClass("action-menu-button");
        // A disabled menu gets no onclick and passes its state to each item, so items can render
        // as inactive.
        button.setDisabled(!enabled);
        if (label != null && !label.isEmpty()) {
            button.addElement(StringEscapeUtils.escapeHtml4(label));
        }
        if (enabled) {
            // The list must directly follow the button, since the script toggles "open" on the
            // button's next sibling.
            button.setOnClick("this.nextSibling.classList.toggle('open')");
        }
        final UL list = new UL();
        list.setClass("action-menu");
        for (final ComponentActionItem item : items) {
            list.addElement(new LI().addElement(item.toElement(enabled)));
        }
        final Div menu = new Div();
        // For example, an enabled menu aligned right gets "action-menu-container align-right".
        menu.setClass(alignRight ? "action-menu-container align-right" : "action-menu-container");
        return menu.addElement(button).addElement(list);
    }
}
