package com.lorlator.api.resource;

/**
 * An object an API lists, with its properties.
 */
public class ApiObject extends ResourceProperty {

  public ApiObject(String name, Object... properties) {
    // Adds nothing to ResourceProperty; no values, or a single null, render no element.
    super(name, properties);
  }
}
