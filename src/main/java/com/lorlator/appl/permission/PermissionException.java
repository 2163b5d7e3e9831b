package com.lorlator.appl.permission;

/** Thrown when a user lacks the permission an action needs. */
public class PermissionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PermissionException() {
        super();
    }

    public PermissionException(String message) {
        super(message);
    }

    /** The user lacks the permission on the object of the type. */
    public PermissionException(String userId, String typeCode, String objectId) {
        // For example, "u1", "ORG" and "7" give "User u1 has no permission on ORG 7".
        super("User " + userId + " has no permission on " + typeCode + " " + objectId);
    }
}
