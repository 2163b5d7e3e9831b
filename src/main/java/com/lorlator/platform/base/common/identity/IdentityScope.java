package com.lorlator.platform.base.common.identity;

/**
 * Whose identity an action runs under.
 */
public enum IdentityScope {
  /** The system itself. */
  SYSTEM
}
