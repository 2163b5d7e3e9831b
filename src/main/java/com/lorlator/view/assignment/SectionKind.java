/*
 * An enum with the single constant DETAILS and no members of its own.
 */
package com.lorlator.view.assignment;

public enum SectionKind {
    DETAILS
}
