package com.lorlator.core;

import java.util.Properties;

/**
 * The settings of the application: the properties file lorlator.properties on the class path, overridden by system
 * properties of the same name.
 */
public class Configuration {

  /**
   * Switches of optional behaviour.
   */
  public final class Features {

    /** Whether a user's assignment must be synchronized (or in approval) before other transactions run. */
    public boolean requiresSynchronizedAssignments() {
      return getBoolean("lorlator.features.synchronizedAssignments", false);
    }

    /** Whether the setup creates an organization for the system's own users. */
    public boolean isSystemOrganizationEnabled() {
      return getBoolean("lorlator.features.systemOrganization", false);
    }
  }

  private final Properties properties;
  private final Features features = new Features();

  public Configuration(final Properties properties) {
    this.properties = properties;
  }

  public String getProperty(final String key) {
    return System.getProperty(key, properties.getProperty(key));
  }

  public String getProperty(final String key, final String defaultValue) {
    final String value = getProperty(key);
    return value == null ? defaultValue : value;
  }

  public boolean getBoolean(final String key, final boolean defaultValue) {
    final String value = getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  public int getInt(final String key, final int defaultValue) {
    final String value = getProperty(key);
    if (value == null) {
      return defaultValue;
    }
    try {
      return Integer.parseInt(value.trim());
    } catch (final NumberFormatException e) {
      return defaultValue;
    }
  }

  public Features getFeatures() {
    return features;
  }

  /** Whether transactions may be run by users who lack the permission for them. */
  public boolean allowsAccessWithoutPermission() {
    return getBoolean("lorlator.access.withoutPermission", false);
  }

  /** Whether logins are restricted to the accounts of an external directory. */
  public boolean isRestricted() {
    return getBoolean("lorlator.login.restricted", false);
  }
}
