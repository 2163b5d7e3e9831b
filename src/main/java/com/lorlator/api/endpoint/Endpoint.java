package com.lorlator.api.endpoint;

import com.lorlator.api.meta.ActionParameter;

/**
 * A parameter an API action or route takes: its name, kind and description.
 */
public final class Endpoint {

  private final String name;

  private final ActionParameter parameter;

  private final String description;

  /**
   * All values are kept as given, without checks.
   */
  public Endpoint(String name, ActionParameter parameter, String description) {
    this.name = name;
    this.parameter = parameter;
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public ActionParameter getParameter() {
    return parameter;
  }

  public String getDescription() {
    return description;
  }
}
