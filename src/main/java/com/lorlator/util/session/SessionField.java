/*
 * Describes one selection field of a form as a serializable bean: an id fixed at construction, the
 * form name, the display and value fields, and whether the field allows several choices and must
 * be filled. There is no logic beyond getters and setters, so each field holds whatever the caller
 * last set, null until then.
 */
package com.lorlator.util.session;

import java.io.Serializable;

/** A selection field of a form whose choices are kept in the user session. */
public class SessionField implements Serializable {
    /**
     * Fixed serial version, so an instance written to a session by one build can be read by
     * another as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String id;
    private String formName;
    private String displayField;
    private String valueField;
    private boolean multiSelect;
    /**
     * Both flags start false: a single, optional selection until set otherwise.
     */
    private boolean required;

    public SessionField(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getDisplayField() {
        return displayField;
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
