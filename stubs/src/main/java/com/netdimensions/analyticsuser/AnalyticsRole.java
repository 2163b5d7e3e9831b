// Stand-in for the JAXB class generated from the analytics user schema: a role of an analytics user.
package com.netdimensions.analyticsuser;

public class AnalyticsRole {

  protected String roleName;

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String value) {
    this.roleName = value;
  }
}
