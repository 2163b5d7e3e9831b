package com.lorlator.platform.base.common.tenant;

/**
 * Which tenant's data an action works on.
 */
public enum TenantScope {
  /** The default tenant of the installation. */
  DEFAULT
}
