package com.lorlator.model;

/** An option: its value (name) and the text shown for it (label). */
public class LabeledItem {
  /**
   * Public mutable fields, both null until assigned.
   */
  public String name;
  public String label;
}
