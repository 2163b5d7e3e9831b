/*
 * Collects the details of one audited action as a mutable bean: the action, fixed at construction,
 * plus the id, name and title of the object acted on, four ObjectType roles, a source and a
 * message. Callers fill it in through setters, and toString joins the action, object type and id,
 * adding the message after a colon only when one is set.
 */
package com.lorlator.util.log;

import com.lorlator.model.ObjectType;
import com.lorlator.util.handler.SessionHandler;

/** An entry of the audit trail: an action and what it was done to. */
public class ActionLog implements SessionHandler {
    /**
     * Only the action is final; every other field stays null until its setter is called.
     */
    private final String action;
    private String objectId;
    private String objectName;
    private String objectTitle;
    private ObjectType objectType;
    private ObjectType subject;
    private ObjectType type;
    private ObjectType reference;
    private String source;
    private String message;

    public ActionLog(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectTitle(String objectTitle) {
        this.objectTitle = objectTitle;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public ObjectType getSubject() {
        return subject;
    }

    public void setSubject(ObjectType subject) {
        this.subject = subject;
    }

    public ObjectType getType() {
        return type;
    }

    public void setType(ObjectType type) {
        this.type = type;
    }

    public ObjectType getReference() {
        return reference;
    }

    public void setReference(ObjectType reference) {
        this.reference = reference;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // For action "delete", id "7" and no message this gives "delete", the object type and "7"
        // separated by spaces; an unset type or id prints as null.
        return action + " " + objectType + " " + objectId + (message == null ? "" : ": " + message);
    }

    /** The log is of the template: its id is the object id. */
    public void setTemplate(com.lorlator.appl.mail.SignerInfo template) {
        // Only the template's id is read and stored, right away; the template itself is not kept,
        // and a null template throws NullPointerException.
        setObjectId(template.getId());
    }

    public void setTemplateName(String name) {
        // Stores the name in the same field as setObjectName.
        setObjectName(name);
    }
}
