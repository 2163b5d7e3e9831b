package com.lorlator.custom.client.features;

import com.lorlator.core.ContextManager;

/**
 * The customer feature for freelancers working for several organisations; on when the setting
 * lorlator.feature.mobileFreelancers is true.
 */
public final class MobileFreelancers {
  static final String SETTING = "lorlator.feature.mobileFreelancers";

  private MobileFreelancers() {
  }

  public static boolean isEnabled(ContextManager context) {
    // A null context or configuration counts as off, and so does a missing setting.
    return context != null && context.getConfiguration() != null
        && context.getConfiguration().getBoolean(SETTING, false);
  }
}
