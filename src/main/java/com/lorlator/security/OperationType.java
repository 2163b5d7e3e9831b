package com.lorlator.security;

/**
 * The kind of operation recorded in the activity log.
 */
public enum OperationType {
  LAUNCH_OPERATION
}
