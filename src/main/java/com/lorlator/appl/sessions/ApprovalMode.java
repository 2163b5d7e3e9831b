/*
 * An enum with a single constant and no fields or methods.
 */
package com.lorlator.appl.sessions;

public enum ApprovalMode {
    ACTIVE_AND_PENDING_APPROVAL;
}
