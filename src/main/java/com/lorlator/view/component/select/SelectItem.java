package com.lorlator.view.component.select;

/** An item of a select box: its text and its value. */
public interface SelectItem {

    /**
     * The text shown; the select box escapes it.
     */
    String getLabel();

    String getValue();

    /** Whether the item is selected. */
    boolean isSelected();
}
