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

  /**
   * Settings of the competencies.
   */
  public final class CompetencySettings {

    /** Whether a user's competencies are listed by achievement date, latest first. */
    public boolean isDateSortEnabled() {
      return getBoolean("lorlator.competency.dateSort", false);
    }
  }

  private final Properties properties;
  private final Features features = new Features();
  private final CompetencySettings competencySettings = new CompetencySettings();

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

  public CompetencySettings getCompetencySettings() {
    return competencySettings;
  }

  public DisplaySettings getDisplaySettings() {
    return new DisplaySettings();
  }

  public Options getOptions() {
    return new Options();
  }

  public CatalogConfig getCatalogConfig() {
    return new CatalogConfig();
  }

  /** How course details are shown (settings lorlator.display.*). */
  public final class DisplaySettings {
    /** Whether long links in course details are wrapped. */
    public boolean isLinkWrapEnabled() {
      return getBoolean("lorlator.display.linkWrap", false);
    }

    /** Whether sessions can be added to the user's calendar. */
    public boolean isCalendarEnabled() {
      return getBoolean("lorlator.display.calendar", false);
    }
  }

  /** Options of the session pages (settings lorlator.options.*). */
  public final class Options {
    /** Whether sessions are edited with their details (one link per session). */
    public boolean isDetailed() {
      return getBoolean("lorlator.options.detailedSessions", false);
    }
  }

  /** How the course lists of the catalog are laid out (settings lorlator.catalog.*). */
  public final class CatalogConfig {
    public boolean isExtendedListing() {
      return getBoolean("lorlator.catalog.extendedListing", false);
    }

    public boolean isImageListLayout() {
      return getBoolean("lorlator.catalog.imageList", false);
    }

    public boolean isKnowledgeCenterLinkShown() {
      return getBoolean("lorlator.catalog.knowledgeCenterLink", false);
    }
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
