// Stand-in for the JAXB class generated from the analytics user schema: the organization of an analytics user.
package com.netdimensions.analyticsuser;

public class AnalyticsOrg {

  protected String orgCode;
  protected String orgName;

  public String getOrgCode() {
    return orgCode;
  }

  public void setOrgCode(String value) {
    this.orgCode = value;
  }

  public String getOrgName() {
    return orgName;
  }

  public void setOrgName(String value) {
    this.orgName = value;
  }
}
