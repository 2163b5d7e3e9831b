package com.lorlator.custom.thales.newreports.options;

/** The report options of the customer's attribute report; each is read from the request parameter of its name. */
public enum CustomOptionsKey {
  /**
   * The name is the request parameter's name, so renaming the constant renames the parameter.
   */
  GROUP_FILTER
}
