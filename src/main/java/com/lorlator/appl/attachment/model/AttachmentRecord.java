/*
 * Holds an attachment's identifier as a mutable bean-style property.
 */
package com.lorlator.appl.attachment.model;

public class AttachmentRecord {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
