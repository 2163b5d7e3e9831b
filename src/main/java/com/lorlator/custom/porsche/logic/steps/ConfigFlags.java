package com.lorlator.custom.porsche.logic.steps;

import com.lorlator.core.ContextManager;

/** Whether the steps of the item workflow may be configured (setting lorlator.steps.config.enabled). */
public final class ConfigFlags {

  private ConfigFlags() {
  }

  /** Whether configuring the steps is switched off for the site. */
  public static boolean isConfigDisabled(ContextManager contextManager) {
    // A missing setting counts as enabled, so configuring is off only when the setting is set to
    // false.
    return !contextManager.getConfiguration().getBoolean("lorlator.steps.config.enabled", true);
  }
}
