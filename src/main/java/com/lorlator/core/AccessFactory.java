package com.lorlator.core;

import com.lorlator.appl.access.AccessRights;

import java.util.Collection;

/**
 * Builds access rights for work done on behalf of a user (scheduled reports): the rights the given roles grant, as
 * {@link AccessRightsManager} reads them.
 */
public class AccessFactory extends AccessRightsManager {

    public AccessFactory(final ContextManager contextManager) {
        super(contextManager);
    }

    /**
     * Same rights as getAccessRights. Null or empty roles give rights with no levels and no
     * database call.
     */
    public AccessRights createAccess(final String userId, final Collection<?> roles) {
        return getAccessRights(userId, roles);
    }
}
