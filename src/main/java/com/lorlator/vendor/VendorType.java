package com.lorlator.vendor;

/** The vendors of the meeting services the application connects to. */
public enum VendorType {
  /**
   * The only constant; valueOf accepts no other name.
   */
  ADOBE_CONNECT
}
