/*
 * Holds the settings of one requested upload field: a fixed id and the changeable name, key,
 * label, required flag and multiple flag, each read and written through its own accessor pair.
 */
package com.lorlator.util.upload;

import java.io.Serializable;

/** An upload field a page asks for, kept in the user session until the upload arrives. */
public class UploadRequest implements Serializable {
    /**
     * A fixed serial version lets stored instances still deserialize after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only the id is set at construction and never changes; the other fields start as null or
     * false until set.
     */
    private final String id;
    private String name;
    private String key;
    private String label;
    private boolean required;
    private boolean multiple;

    public UploadRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }
}
