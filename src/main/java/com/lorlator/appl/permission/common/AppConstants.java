/*
 * Defines an enum with a single constant, USER_ATTRIBUTE_4, and no other members.
 */
package com.lorlator.appl.permission.common;

public enum AppConstants {
    USER_ATTRIBUTE_4;

}
