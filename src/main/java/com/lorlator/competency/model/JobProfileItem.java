package com.lorlator.competency.model;

/** A job profile as a user's group lists it: its code and name. */
public class JobProfileItem {
  public final String code;
  public final String name;

  /**
   * Values are kept as given; nothing is checked.
   */
  public JobProfileItem(String code, String name) {
    this.code = code;
    this.name = name;
  }
}
