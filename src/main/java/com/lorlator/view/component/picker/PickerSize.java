/*
 * Maps each picker width to the style class that a picker adds to its container.
 */
package com.lorlator.view.component.picker;

/** The widths of pickers. */
public enum PickerSize {
    MEDIUM("picker-medium");

    private final String styleClass;

    PickerSize(String styleClass) {
        this.styleClass = styleClass;
    }

    public String getStyleClass() {
        return styleClass;
    }
}
