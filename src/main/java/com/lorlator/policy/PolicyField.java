package com.lorlator.policy;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * A field of the enrollment policy form, kept in the user session under its index.
 */
@Getter
@Setter
public class PolicyField {

  /**
   * Final, so Lombok generates no setter for it.
   */
  private final int index;

  private String type;

  private String name;

  private String value;

  private String defaultValue;

  private boolean required;

  private boolean enabled;

  private int size;

  private List<?> options;

  public PolicyField(int index) {
    this.index = index;
  }

  /** Id of the field's input on the page. */
  public String getId() {
    // Derived from the index: index 3 gives "policyField3".
    return "policyField" + index;
  }
}
