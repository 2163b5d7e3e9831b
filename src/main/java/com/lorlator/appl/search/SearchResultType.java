/*
 * An enum with a single constant and no members of its own.
 */
package com.lorlator.appl.search;

public enum SearchResultType {
    RESULT_NOT_FOUND;
}
