package com.lorlator.appl.prerequisite;

public class PrerequisiteRule {

  private boolean met = false;

  public boolean isMet() {
    return met;
  }
}
