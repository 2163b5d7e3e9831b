/*
 * A mutable bean of five strings, each null until it is set; no checks are made on any value.
 */
package com.lorlator.util;

/** A named value, with the code and description it is known by and a reference (e.g. its unit). */
public class Attribute {
    /**
     * Every field is a plain property with a getter and a setter. equals and hashCode are not
     * overridden, so two attributes are equal only when they are the same object.
     */
    private String code;
    private String name;
    private String value;
    private String description;
    private String reference;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
