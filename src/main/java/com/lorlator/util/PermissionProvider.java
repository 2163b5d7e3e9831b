package com.lorlator.util;

import com.lorlator.appl.permission.PermissionManager;

import java.sql.Connection;

/** Gives the permissions of the user a check is made for. */
@FunctionalInterface
public interface PermissionProvider {
    /**
     * A single method, so a lambda or method reference can serve as the provider.
     */
    PermissionManager resolvePermissions(Connection connection);
}
