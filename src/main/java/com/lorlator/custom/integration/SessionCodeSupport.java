package com.lorlator.custom.integration;

import com.lorlator.core.ContextManager;
import com.lorlator.core.SystemConfig;

/**
 * Session codes entered with an enrollment: on when the setting lorlator.config.sessionCode is
 * true; a code is the item code followed by the user's external id.
 */
public final class SessionCodeSupport {
  /**
   * The name of the setting that switches session codes on.
   */
  static final String SETTING = "lorlator.config.sessionCode";

  private SessionCodeSupport() {
  }

  public static boolean isEnabled(SystemConfig config) {
    ContextManager context = ContextManager.getInstance();
    // Off when there is no context manager yet. A missing setting counts as false.
    return context != null && context.getConfiguration().getBoolean(SETTING, false);
  }

  /** Session codes are asked for where the user may enroll, not in a preview. */
  public static boolean appliesTo(boolean allowEnroll, boolean previewMode) {
    return allowEnroll && !previewMode;
  }

  public static String buildSessionCode(SystemConfig config, String itemCode, String externalId) {
    // A null or empty external id gives the bare item code with no dash. For example, item C12
    // with external id 77 gives C12-77.
    return externalId == null || externalId.isEmpty() ? itemCode : itemCode + "-" + externalId;
  }
}
