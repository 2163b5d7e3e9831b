/*
 * Holds the settings of one selection popup as a mutable bean: a name fixed at construction, plus
 * a settable source, target field and value field, and the multiple, sorted and enabled flags. It
 * implements SessionHandler, which declares no methods, and Serializable, so every field it gains
 * must also be serializable for instances to be stored with a session.
 */
package com.lorlator.util.handler;

import java.io.Serializable;

/** A selection popup of a form: where its choices come from and the field it fills. */
public class SelectionHandler implements SessionHandler, Serializable {
    /**
     * Fixed serial version, so an instance written by one build can be read by another as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private String source;
    private String fieldName;
    private String valueField;
    private boolean multiple;
    private boolean sorted;
    /**
     * Starts false, so the popup may not be opened until setEnabled(true) is called.
     */
    private boolean enabled;

    public SelectionHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    /** Whether the popup may be opened. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
