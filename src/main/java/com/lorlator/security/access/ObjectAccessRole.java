package com.lorlator.security.access;

/**
 * A role giving access to the users of an object (an organisation, or a company group by number) for
 * an operation; a role without operation serves every operation.
 */
public class ObjectAccessRole {

    private final String objectId;
    private final String operation;

    public ObjectAccessRole(String objectId, String operation) {
        this.objectId = objectId;
        this.operation = operation;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getOperation() {
        return operation;
    }

    /** Whether the role serves the operation. */
    public boolean allows(String operation) {
        // A null or empty operation serves every operation. Otherwise case is ignored, and a null
        // operation asked never matches a named role.
        return this.operation == null || this.operation.isEmpty() || this.operation.equalsIgnoreCase(operation);
    }
}
