/*
 * Implements SecurityContext as a no-op: getUser gives null and each hook and record method
 * returns at once without using its connection or arguments, so nothing reaches the activity log.
 */
package com.lorlator.security;

import com.lorlator.appl.course.enrollment.ApprovalStep;
import com.lorlator.appl.user.User2;

import java.sql.Connection;

/**
 * The empty security context: for no user, it records nothing.
 */
class ConfigFlags implements SecurityContext {

    @Override
    public User2 getUser() {
        // Callers of this context must handle a null user, since no user is ever looked up here.
        return null;
    }

    @Override
    public void afterInsert(final Connection connection, final ApprovalStep step) {
    }

    @Override
    public void afterUpdate(final Connection connection, final ApprovalStep step) {
    }

    @Override
    public void afterSave(final Connection connection, final ApprovalStep step) {
    }

    /**
     * Accesses, changes and removals are all dropped here, whatever the type or object key.
     */
    @Override
    public void recordAccess(final Connection connection, final TransactionType type, final String objectKey) {
    }

    @Override
    public void record(final Connection connection, final TransactionType type, final String objectKey,
            final String change) {
    }

    @Override
    public void recordRemoval(final Connection connection, final TransactionType type, final String objectKey,
            final String removed) {
    }
}
