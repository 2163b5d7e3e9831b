package com.lorlator.messaging;

/**
 * Whether the other servers are told about a change.
 */
public enum NotifyMode {
  /**
   * YES tells the other servers about the change. NO does not.
   */
  YES, NO
}
