package com.lorlator.settings.system.module.schedule;

import com.lorlator.core.Configuration;

/**
 * The settings of the schedule module (keys lorlator.schedule.module.*).
 */
public class ScheduleSettings {

  private final Configuration configuration;

  public ScheduleSettings(final Configuration configuration) {
    this.configuration = configuration;
  }

  /** Whether the schedule module is switched on. */
  public boolean isEnabled() {
    // Read on every call, so a changed setting applies without a new instance; an unset setting
    // means switched on.
    return configuration.getBoolean("lorlator.schedule.module.enabled", true);
  }
}
