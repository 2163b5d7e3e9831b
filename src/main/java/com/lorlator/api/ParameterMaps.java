package com.lorlator.api;

import com.google.common.base.Optional;

import java.util.Map;

/**
 * Lookups in request parameter maps.
 */
public final class ParameterMaps {

  private ParameterMaps() {
  }

  /** The first value of the parameter whose name matches ignoring case; absent when there is none. */
  public static Optional<String> getIgnoreCase(Map<String, String[]> parameters, String name) {
    if (parameters == null || name == null) {
      return Optional.absent();
    }
    for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
      // With several keys that differ only in case, the first in the map's iteration order wins;
      // keys with a null or empty value array are skipped.
      if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && entry.getValue().length > 0) {
        // A null first value gives absent.
        return Optional.fromNullable(entry.getValue()[0]);
      }
    }
    return Optional.absent();
  }
}
