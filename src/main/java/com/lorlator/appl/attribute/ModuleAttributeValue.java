package com.lorlator.appl.attribute;

/**
 * The value of an attribute of a module, with the label it is shown with.
 */
public class ModuleAttributeValue {
    public final String attributeId;
    public final String value;
    public final String label;

    /**
     * The value holds whatever the caller passes; ModuleAttributeMap passes the attribute's code.
     */
    public ModuleAttributeValue(String attributeId, String value, String label) {
        this.attributeId = attributeId;
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
