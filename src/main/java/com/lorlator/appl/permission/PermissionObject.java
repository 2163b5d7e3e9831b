package com.lorlator.appl.permission;

import com.lorlator.model.ObjectType;

/** An object that permissions are kept for. */
public interface PermissionObject {
    /**
     * Names the object only together with the type from getObjectType.
     */
    String getObjectId();

    ObjectType getObjectType();
}
