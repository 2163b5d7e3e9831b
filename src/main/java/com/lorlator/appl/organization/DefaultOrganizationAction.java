package com.lorlator.appl.organization;

import com.lorlator.platform.base.common.identity.IdentityScope;
import com.lorlator.platform.base.common.tenant.TenantScope;

/** The organisation actions used before the application context exists (setting up the default data). */
public class DefaultOrganizationAction extends OrganizationAction {
    private final TenantScope tenant;
    private final IdentityScope identity;

    /**
     * Keeps the tenant and identity scopes for actions that run before the application context
     * exists.
     */
    public DefaultOrganizationAction(Object context, TenantScope tenant, IdentityScope identity) {
        this.tenant = tenant;
        this.identity = identity;
    }
}
