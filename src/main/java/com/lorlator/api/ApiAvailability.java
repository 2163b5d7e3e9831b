package com.lorlator.api;

/**
 * How far an API action is supported.
 */
public enum ApiAvailability {
  SUPPORTED,
  DEPRECATED,
  /**
   * ApiBase.handle refuses only UNSUPPORTED actions; DEPRECATED actions are still answered.
   */
  UNSUPPORTED
}
