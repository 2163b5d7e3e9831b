/*
 * Implements SecurityContext for one user id, turning each approval-step hook and each access,
 * change or removal into a call to the activity log of the ContextManager held by the
 * ControllerDefinition. The log writes run on the connection the caller passes in. The user object
 * is loaded on the first getUser call and then cached; only that lookup borrows and releases a
 * connection of its own.
 */
package com.lorlator.security;

import com.lorlator.appl.course.enrollment.ApprovalStep;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * The security context of a change made for a user: the saved approval steps and the accesses are written to the
 * activity log under the user's id.
 */
final class ControllerSecurityContext implements SecurityContext {

    private final ControllerDefinition definition;
    private final String userId;
    /**
     * Filled by getUser; it stays null while userId is null, and if the lookup yields null the
     * next call repeats it.
     */
    private User2 user;

    ControllerSecurityContext(final ControllerDefinition definition, final String userId) {
        this.definition = definition;
        this.userId = userId;
    }

    @Override
    public synchronized User2 getUser() {
        if (user == null && userId != null) {
            final ContextManager contextManager = definition.getContextManager();
            final Connection connection = contextManager.getConnection();
            try {
                user = User2.find(contextManager, connection, userId);
            } finally {
                // Released in finally so the borrowed connection goes back even when the lookup
                // throws.
                contextManager.releaseConnection(connection);
            }
        }
        return user;
    }

    private void record(final Connection connection, final TransactionType type, final OperationType operation,
            final String objectId) {
        // Shared by the three step hooks and recordAccess: no change text is passed, and the last
        // argument is null.
        definition.getContextManager().getActivityLog().record(connection, userId, type, operation, objectId, null, null);
    }

    @Override
    public void afterInsert(final Connection connection, final ApprovalStep step) {
        record(connection, TransactionType.APPROVAL_QUEUE_STEP, OperationType.INSERT, step.getStepId());
    }

    @Override
    public void afterUpdate(final Connection connection, final ApprovalStep step) {
        record(connection, TransactionType.APPROVAL_QUEUE_STEP, OperationType.UPDATE, step.getStepId());
    }

    @Override
    public void afterSave(final Connection connection, final ApprovalStep step) {
        record(connection, TransactionType.APPROVAL_QUEUE_STEP, OperationType.SAVE, step.getStepId());
    }

    @Override
    public void recordAccess(final Connection connection, final TransactionType type, final String objectKey) {
        record(connection, type, OperationType.ACCESS, objectKey);
    }

    @Override
    public void record(final Connection connection, final TransactionType type, final String objectKey,
            final String change) {
        // Unlike the private helper, this passes the change description on as the log detail,
        // always under UPDATE.
        definition.getContextManager().getActivityLog().record(connection, userId, type, OperationType.UPDATE, objectKey,
                change, null);
    }

    @Override
    public void recordRemoval(final Connection connection, final TransactionType type, final String objectKey,
            final String removed) {
        // Same log call as record, but under DELETE, with the description of what was removed as
        // the detail.
        definition.getContextManager().getActivityLog().record(connection, userId, type, OperationType.DELETE, objectKey,
                removed, null);
    }
}
