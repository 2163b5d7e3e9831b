package com.lorlator.appl.catalog.entry;

import com.lorlator.appl.AppException;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Validate;

import java.sql.Connection;

/** Loads enrollment policies by code, attached to the context of the caller. */
public final class PolicyLoader {
    private final ContextManager contextManager;

    public PolicyLoader(ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    /** The policy with this code; null when the code is blank or no such policy is stored. */
    public EnrollmentPolicy find(Connection connection, String code) {
        // A blank code returns before any policy is made or any query is run.
        if (Validate.isBlank(code)) {
            return null;
        }
        // A null context manager gives a policy with no user context.
        EnrollmentPolicy policy = new EnrollmentPolicy(code,
                contextManager == null ? null : contextManager.getUserContext());
        policy.attachContext(contextManager);
        try {
            policy.sqlLoad(connection);
        } catch (AppException e) {
            return null;
        }
        return policy;
    }
}
