/*
 * Gives the client display settings as Flag objects; each getter builds a new Flag with its own
 * key suffix and default, and the Flag reads the shared configuration under the prefix
 * lorlator.client.
 */
package com.lorlator.config.client;

import com.lorlator.core.Configuration;

/**
 * What the catalog pages show their clients (keys lorlator.client.*).
 */
public class ClientConfig {

  private final Configuration configuration;

  public ClientConfig(final Configuration configuration) {
    this.configuration = configuration;
  }

  public Flag getHideInstructors() {
    return new Flag("hideInstructors", false);
  }

  public Flag getShowJoinByDate() {
    return new Flag("showJoinByDate", true);
  }

  public Flag getShowSummary() {
    return new Flag("showSummary", true);
  }

  public Flag getShowAttemptLinks() {
    return new Flag("showAttemptLinks", true);
  }

  /** A setting that is on or off. */
  public final class Flag {
    private final String name;
    private final boolean defaultValue;

    Flag(final String name, final boolean defaultValue) {
      this.name = name;
      this.defaultValue = defaultValue;
    }

    /**
     * The key is looked up on each call and nothing is kept here; for example,
     * getShowSummary().isOn() reads lorlator.client.showSummary with true as the fallback.
     */
    public boolean isOn() {
      return configuration.getBoolean("lorlator.client." + name, defaultValue);
    }
  }
}
