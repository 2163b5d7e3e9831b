package com.lorlator.appl.manager;

/** The session through which a user has access to a module: its id. */
public class AccessRule {
  private final String sectionId;

  public AccessRule(String sectionId) {
    this.sectionId = sectionId;
  }

  public String getSectionId() {
    return sectionId;
  }
}
