package com.lorlator.core;

import java.util.Properties;

/**
 * The settings of the application: the properties file lorlator.properties on the class path, overridden by system
 * properties of the same name.
 */
public class Configuration {

    /** A feature that is switched on or off. */
    public interface Switch {
        boolean isEnabled();
    }

    /**
     * Switches of optional behaviour.
     */
    public final class Features {

        /** Whether a user's assignment must be synchronized (or in approval) before other transactions run. */
        public boolean requiresSynchronizedAssignments() {
            // Off unless set to true.
            return getBoolean("lorlator.features.synchronizedAssignments", false);
        }

        /** Whether the course catalog is switched on (setting lorlator.catalog.enabled). */
        public boolean isCatalogEnabled() {
            return getBoolean("lorlator.catalog.enabled", true);
        }

        /** Whether certificates (their expiry) are switched on (setting lorlator.certificates.enabled). */
        public Switch getCertificates() {
            // The setting is read each time isEnabled is called, not when the switch is created.
            return () -> getBoolean("lorlator.certificates.enabled", true);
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
    /**
     * The nested settings classes read through getBoolean on every call and cache nothing. A
     * changed system property applies at once.
     */
    private final Features features = new Features();
    private final CompetencySettings competencySettings = new CompetencySettings();

    public Configuration(final Properties properties) {
        this.properties = properties;
    }

    /** The setting of the system property of that name, else of the properties; the system has no empty names. */
    public String getProperty(final String key) {
        // An empty key skips System.getProperty, which throws IllegalArgumentException on an empty
        // key. A null key throws NullPointerException here. A system property of the same name
        // wins over the file.
        return key.isEmpty() ? properties.getProperty(key) : System.getProperty(key, properties.getProperty(key));
    }

    public String getProperty(final String key, final String defaultValue) {
        final String value = getProperty(key);
        // The default applies only when the setting is unset. A set value, even a blank one, is
        // returned as it is.
        return value == null ? defaultValue : value;
    }

    public String getString(final String key, final String defaultValue) {
        return getProperty(key, defaultValue);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        final String value = getProperty(key);
        // Trimmed, and true in any case means true: "TRUE " gives true. "yes" or "1" gives false,
        // not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public int getInt(final String key, final int defaultValue) {
        final String value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // "42 " gives 42. A value that is not a whole number in int range, such as "4.2",
            // gives the default.
            return Integer.parseInt(value.trim());
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The profile attributes of users, by number. */
    public com.lorlator.appl.user.ProfileSettings getUserAttributes() {
        return com.lorlator.appl.user.ProfileSettings.getInstance();
    }

    public com.lorlator.appl.user.ProfileSettings getProfileSettings() {
        return getUserAttributes();
    }

    public Features getFeatures() {
        return features;
    }

    public CompetencySettings getCompetencySettings() {
        return competencySettings;
    }

    /** The folder generated reports are stored in (setting lorlator.config.report.storagePath). */
    public java.io.File getReportFolder() {
        // The inner default is built even when the storage path is set. With no storage path and
        // lorlator.home set to /srv/lorlator, reports go to /srv/lorlator/reports. With neither
        // set and user.home /home/app, they go to /home/app/.lorlator/reports.
        return new java.io.File(getProperty("lorlator.config.report.storagePath",
                getProperty("lorlator.home", System.getProperty("user.home") + java.io.File.separator + ".lorlator")
                        + "/reports"));
    }

    public DisplaySettings getDisplaySettings() {
        // A new holder on each call. It reads the settings live, so callers may keep or drop it.
        return new DisplaySettings();
    }

    public Options getOptions() {
        return new Options();
    }

    public CatalogConfig getCatalogConfig() {
        // A new instance on each call, each with its own coupon settings; all read the same
        // settings.
        return new CatalogConfig();
    }

    /** How course details are shown (settings lorlator.display.*). */
    public final class DisplaySettings {
        /** Whether long links in course details are wrapped. */
        public boolean isLinkWrapEnabled() {
            return getBoolean("lorlator.display.linkWrap", false);
        }

        /** Whether courses can be locked until their prerequisites are met. */
        public boolean isCourseLockEnabled() {
            return getBoolean("lorlator.display.courseLock", false);
        }

        /** Whether sessions can be added to the user's calendar. */
        public boolean isCalendarEnabled() {
            return getBoolean("lorlator.display.calendar", false);
        }
    }

    public UserSettings getUserSettings() {
        return new UserSettings();
    }

    /** How users are picked in forms (settings lorlator.users.*). */
    public final class UserSettings {
        /** Whether user fields complete the names typed into them (setting lorlator.users.autoComplete). */
        public boolean isAutoCompleteEnabled() {
            return getBoolean("lorlator.users.autoComplete", false);
        }
    }

    /** The catalog configuration, as {@link #getCatalogConfig()}. */
    public CatalogConfig getCatalogConfiguration() {
        return getCatalogConfig();
    }

    /** Options of the session pages (settings lorlator.options.*). */
    public final class Options {
        /** Whether sessions are edited with their details (one link per session). */
        public boolean isDetailed() {
            return getBoolean("lorlator.options.detailedSessions", false);
        }

        /** Whether page headers carry the prefix of the application (setting lorlator.options.prefixedHeaders). */
        public boolean isEnabled() {
            return getBoolean("lorlator.options.prefixedHeaders", false);
        }

        /** Whether sessions have a field for additional information. */
        public boolean isAdditionalInfo() {
            return getBoolean("lorlator.options.additionalInfo", false);
        }

        /** Whether the costs of sessions are not shown or edited. */
        public boolean isCostDisabled() {
            return getBoolean("lorlator.options.costDisabled", false);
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

        /** Whether enrollment policies can hide courses from users. */
        public boolean isVisibilityControlEnabled() {
            return getBoolean("lorlator.catalog.visibilityControl", false);
        }

        /** Coupons on the priced items of the catalog. */
        public final CouponSettings couponSettings = new CouponSettings();

        public CouponSettings getCouponSettings() {
            return couponSettings;
        }

        /** Whether coupons can be redeemed (setting lorlator.catalog.coupons). */
        public final class CouponSettings {
            public boolean isEnabled() {
                return getBoolean("lorlator.catalog.coupons", false);
            }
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
