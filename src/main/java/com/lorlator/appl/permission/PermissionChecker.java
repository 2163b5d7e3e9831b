package com.lorlator.appl.permission;

import com.lorlator.appl.user.User2;
import com.lorlator.model.ObjectType;

/** Checks whether a user may work with an organisation (company): his own, or one he may see. */
public class PermissionChecker {
    private final PermittedObjectPool pool;
    private final User2 user;

    public PermissionChecker(PermittedObjectPool pool, User2 user) {
        this.pool = pool;
        this.user = user;
    }

    public boolean canAccess(String organizationId) {
        if (organizationId == null || organizationId.isEmpty()) {
            return true;
        }
        // Full access or the user's own organisation is enough without asking the pool; a null
        // user is left to the pool.
        if (user != null && (user.hasFullAccess() || organizationId.equals(user.getOrgId()))) {
            return true;
        }
        return pool.isPermitted(ObjectType.VISIBLE_ORG, organizationId);
    }
}
