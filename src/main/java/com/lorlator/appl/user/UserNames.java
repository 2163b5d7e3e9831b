package com.lorlator.appl.user;

import com.lorlator.core.ContextManager;

public class UserNames {
    public static final Resolver resolver = new Resolver();

    /** Resolves the sync session id a client names: its own id, or else the user of the session. */
    public static class Resolver {
        public String resolve(ContextManager context, String sessionId, ContextManager session) {
            // An empty id counts as none, so the session's user is used instead.
            if (sessionId != null && !sessionId.isEmpty()) {
                return sessionId;
            }
            // Gives null when there is neither an id nor a session.
            return session != null ? session.getUserId() : null;
        }
    }
}
