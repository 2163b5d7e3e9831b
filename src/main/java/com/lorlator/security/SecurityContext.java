package com.lorlator.security;

import com.lorlator.appl.course.enrollment.ApprovalStep;
import com.lorlator.appl.user.User2;

import java.sql.Connection;

/**
 * The security rules a change runs under: it is told about saved approval steps and records the accesses made.
 */
public interface SecurityContext {

    /** The user the change is made for. */
    User2 getUser();

    /**
     * Called after the step is inserted, on the connection of the change; the after-update and
     * after-save hooks work the same way.
     */
    void afterInsert(Connection connection, ApprovalStep step);

    void afterUpdate(Connection connection, ApprovalStep step);

    void afterSave(Connection connection, ApprovalStep step);

    /** Records that the object of the type was accessed. */
    void recordAccess(Connection connection, TransactionType type, String objectKey);

    /** Records that the object of the type was changed, with a description of the change. */
    void record(Connection connection, TransactionType type, String objectKey, String change);

    /** Records that objects of the type were removed from the object, with a description of what was removed. */
    void recordRemoval(Connection connection, TransactionType type, String objectKey, String removed);
}
