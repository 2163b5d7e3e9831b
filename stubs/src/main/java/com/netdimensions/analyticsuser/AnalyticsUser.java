// Stand-in for the JAXB class generated from the analytics user schema: a user exported to analytics.
package com.netdimensions.analyticsuser;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike xjc output, it has no JAXB annotations, so JAXB binds its public getter-setter pairs.
 */
public class AnalyticsUser {

  protected String ntsUserId;
  protected String ntsAssignmentId;
  protected String locale;
  protected AnalyticsOrg analyticsOrg;
  protected AnalyticsUser.AnalyticsRoles analyticsRoles;

  /** The roles of the user. */
  public static class AnalyticsRoles {

    protected List<AnalyticsRole> analyticsRole;

    public List<AnalyticsRole> getAnalyticsRole() {
      if (analyticsRole == null) {
        analyticsRole = new ArrayList<>();
      }
      return analyticsRole;
    }
  }

  public String getNtsUserId() {
    return ntsUserId;
  }

  public void setNtsUserId(String value) {
    this.ntsUserId = value;
  }

  public String getNtsAssignmentId() {
    return ntsAssignmentId;
  }

  public void setNtsAssignmentId(String value) {
    this.ntsAssignmentId = value;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String value) {
    this.locale = value;
  }

  public AnalyticsOrg getAnalyticsOrg() {
    return analyticsOrg;
  }

  public void setAnalyticsOrg(AnalyticsOrg value) {
    this.analyticsOrg = value;
  }

  public AnalyticsUser.AnalyticsRoles getAnalyticsRoles() {
    return analyticsRoles;
  }

  public void setAnalyticsRoles(AnalyticsUser.AnalyticsRoles value) {
    this.analyticsRoles = value;
  }
}
