/*
 * A select item with a fixed label and value, and a selected flag that can be changed after
 * construction.
 */
package com.lorlator.view.component.select;

/** An option of a select box. */
public class SelectOption implements SelectItem {

    private final String label;
    private final String value;
    /**
     * False until setSelected is called.
     */
    private boolean selected;

    public SelectOption(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
