package com.lorlator.appl.organization;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.Collections;

/** A change of an organisation, and how it is stored. */
public enum ChangeType {
    ADD, DELETE, UPDATE;

    /** Stores the change when the organisation is valid; returns whether it was stored. */
    public boolean apply(ContextManager context, Connection connection, UserSession session, Organization2 org,
            String userId, boolean valid) {
        // Invalid changes are not stored and report false.
        if (!valid) {
            return false;
        }
        switch (this) {
            case ADD:
                org.insert(connection);
                break;
            case UPDATE:
                org.update(connection);
                break;
            // DELETE first runs Organization2.removeAll for this one id, then deletes the
            // organisation itself.
            default:
                Organization2.removeAll(context, connection, Collections.singleton(org.getId()), null);
                org.delete(connection);
                break;
        }
        return true;
    }
}
