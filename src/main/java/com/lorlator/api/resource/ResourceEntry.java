package com.lorlator.api.resource;

/**
 * An entry of an API resource list, with its properties.
 */
public class ResourceEntry extends ResourceProperty {

  public ResourceEntry(String name, Object... properties) {
    // Adds nothing to ResourceProperty; no values, or a single null, render no element.
    super(name, properties);
  }
}
