package com.lorlator.core;

/**
 * How the installation keeps its licence.
 */
public final class LicenseSettings {

    private final Configuration configuration;

    public LicenseSettings(final Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Whether the licence record is written at every start (setting lorlator.license.record); otherwise only when the
     * database schema is current.
     */
    public boolean requiresLicenseRecord() {
        // When the setting is unset this reads as false.
        return configuration.getBoolean("lorlator.license.record", false);
    }
}
