// Stand-in for the JAXB ObjectFactory generated from the analytics user schema.
package com.netdimensions.analyticsuser;

public class ObjectFactory {

  public AnalyticsUser createAnalyticsUser() {
    return new AnalyticsUser();
  }

  public AnalyticsUser.AnalyticsRoles createAnalyticsRoles() {
    return new AnalyticsUser.AnalyticsRoles();
  }

  public AnalyticsRole createAnalyticsRole() {
    return new AnalyticsRole();
  }

  public AnalyticsOrg createAnalyticsOrg() {
    return new AnalyticsOrg();
  }
}
