/*
 * A policy field whose constructor sets every attribute but size and options, which keep their
 * defaults, 0 and null.
 */
package com.lorlator.policy;

/**
 * A policy field switched on or off.
 */
public class PolicyToggle extends PolicyField {

  public PolicyToggle(int index, String type, String name, String value, String defaultValue, boolean required,
      boolean enabled) {
    super(index);
    setType(type);
    setName(name);
    setValue(value);
    setDefaultValue(defaultValue);
    setRequired(required);
    setEnabled(enabled);
  }
}
