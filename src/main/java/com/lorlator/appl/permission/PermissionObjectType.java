/*
 * Single-constant enum whose value fills the last column of each row built by
 * PermissionSet.toPermissions.
 */
package com.lorlator.appl.permission;

public enum PermissionObjectType {
    TEMPLATE_OBJECT_TYPE;

}
