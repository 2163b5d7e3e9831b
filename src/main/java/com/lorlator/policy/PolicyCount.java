package com.lorlator.policy;

/**
 * A policy field that counts the members of the selected group.
 */
public class PolicyCount extends PolicyField {

  /**
   * Only the index is set; the other properties come through the setters.
   */
  public PolicyCount(int index) {
    super(index);
  }
}
