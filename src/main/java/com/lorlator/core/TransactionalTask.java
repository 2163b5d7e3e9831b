package com.lorlator.core;

import com.lorlator.appl.user.User2;
import com.lorlator.transaction.TransactionContext;

/**
 * A task that syncs a course of a user within the transaction of a request.
 */
public abstract class TransactionalTask {

    /** Starts the sync of the user's course: the session's sync is not handled until a subclass says so. */
    protected void syncCourse(final TransactionContext context, final User2 user, final String courseId) {
        // The flag is cleared on the session of the context's request; a subclass must set it
        // again once it handles the sync.
        context.getContextManager().getUserSession(context.getRequest()).setSyncHandled(false);
    }
}
