package com.lorlator.rules;

/** What an equivalency rule applies to. */
public enum RuleTarget {
  /**
   * Its name is the value that person rules store as their target.
   */
  PERSON_EQUIVALENCY_RULE_TARGET
}
