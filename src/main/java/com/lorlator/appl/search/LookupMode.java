/*
 * An enum with a single constant and no fields or methods.
 */
package com.lorlator.appl.search;

public enum LookupMode {
    RESULT_NOT_FOUND;
}
