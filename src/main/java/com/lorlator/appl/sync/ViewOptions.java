package com.lorlator.appl.sync;

public class ViewOptions {


  public static boolean getOrg(ViewOptions arg0) {
    // LOGIC appl/sync/AnalyticsUserRowHandler.java:56: this.user.setAnalyticsOrg(ViewOptions.getOrg(viewOptions));
  }

  public static String getOrgKey(ViewOptions arg0) {
    // LOGIC appl/sync/AnalyticsUserRowHandler.java:63: String viewOrgKey = viewOptions == null ? null : ViewOptions.getOrgKey(viewOptions);
  }
}
