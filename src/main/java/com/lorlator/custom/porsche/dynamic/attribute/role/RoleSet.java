package com.lorlator.custom.porsche.dynamic.attribute.role;

/**
 * The codes of the transcript attributes that carry a role: the instructor-led attribute, the
 * DTR attribute and the drop-down attribute.
 */
public class RoleSet {
  private final String ilCode;
  private final String dtrCode;
  private final String dropDownCode;

  /**
   * Arguments follow the getter order: instructor-led, DTR, drop-down. All are Strings, so a swap
   * still compiles.
   */
  public RoleSet(String ilCode, String dtrCode, String dropDownCode) {
    this.ilCode = ilCode;
    this.dtrCode = dtrCode;
    this.dropDownCode = dropDownCode;
  }

  public String getIlCode() {
    return ilCode;
  }

  public String getDtrCode() {
    return dtrCode;
  }

  public String getDropDownCode() {
    return dropDownCode;
  }
}
