package com.lorlator.security;

import com.lorlator.core.ContextManager;

/**
 * What the security contexts of the application are built from: its context, with the users and the activity log.
 */
public final class ControllerDefinition {

    private final ContextManager contextManager;

    public ControllerDefinition(final ContextManager contextManager) {
        // Only the context manager is held; the users and the activity log are reached through it.
        this.contextManager = contextManager;
    }

    public ContextManager getContextManager() {
        return contextManager;
    }
}
