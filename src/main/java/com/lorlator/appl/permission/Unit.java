/*
 * Defines an enum with a single constant, OR, and nothing else.
 */
package com.lorlator.appl.permission;

public enum Unit {
    OR;

}
