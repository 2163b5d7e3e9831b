package com.lorlator.model.competency;

/** A module a competency assignment is edited for: its id and name. */
public class ModuleItem {
  private final String id;
  private final String name;

  /**
   * Both fields are set once here; neither is checked for null.
   */
  public ModuleItem(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
