package com.lorlator.appl.prerequisite;

public class AnyOfRule {

  private PrerequisiteRule[] arg0;
  private boolean blockMet;

  public AnyOfRule(PrerequisiteRule[] arg0, boolean blockMet) {
    this.arg0 = arg0;
    this.blockMet = blockMet;
  }

  public AnyOfRule() {
  }
}
