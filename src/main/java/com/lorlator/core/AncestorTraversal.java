package com.lorlator.core;

import com.lorlator.appl.permission.PermittedObjectPool;

import java.sql.Connection;

/**
 * What a report walks while it runs: the permitted objects of the users it is made for, and the
 * settings of the application.
 */
public class AncestorTraversal {

    private final ContextManager contextManager;

    public AncestorTraversal(ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    /** The permitted objects of the user. */
    public PermittedObjectPool getPermission(String userId, Connection connection) {
        // The caller's connection is passed on. This class neither opens nor releases it.
        return contextManager.lookup(userId, connection);
    }

    public SystemConfig getSettings() {
        return contextManager.getSystemConfig();
    }
}
