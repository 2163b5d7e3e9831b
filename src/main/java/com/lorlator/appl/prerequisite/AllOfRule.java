package com.lorlator.appl.prerequisite;

public class AllOfRule {

  private PrerequisiteRule[] arg0;
  private boolean blockMet;

  public AllOfRule(PrerequisiteRule[] arg0, boolean blockMet) {
    this.arg0 = arg0;
    this.blockMet = blockMet;
  }

  public AllOfRule() {
  }

  public Object evaluate() {
    // LOGIC appl/prerequisite/PrerequisiteValidator.java:61: result = new AllOfRule(rules.toArray(new PrerequisiteRule[0]), true).evaluate();
  }
}
