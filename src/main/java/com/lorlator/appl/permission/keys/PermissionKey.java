/*
 * Defines an enum with two constants, USER_ATTRIBUTE_4 and USER_ATTRIBUTE_8, and no other members.
 */
package com.lorlator.appl.permission.keys;

public enum PermissionKey {
    USER_ATTRIBUTE_4, USER_ATTRIBUTE_8;

}
