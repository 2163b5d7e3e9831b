package com.lorlator.appl.organization;

import com.lorlator.platform.base.common.identity.IdentityScope;
import com.lorlator.platform.base.common.tenant.TenantScope;

public class DefaultOrganizationAction {
  public DefaultOrganizationAction(Object p0, TenantScope p1, IdentityScope p2) {
    throw new UnsupportedOperationException("DefaultOrganizationAction is not implemented");
  }
}
