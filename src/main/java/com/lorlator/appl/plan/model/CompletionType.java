/*
 * Defines an enum with a single constant, COMPLETED_BY_SUBSTITUTE, and no other members.
 */
package com.lorlator.appl.plan.model;

public enum CompletionType {
    COMPLETED_BY_SUBSTITUTE;

}
