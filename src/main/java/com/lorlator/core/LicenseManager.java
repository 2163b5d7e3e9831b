package com.lorlator.core;

import com.lorlator.mekp.common.configuration.MekpLicenseProperties;

/**
 * Keeps the licence of this offline client: first the one of the settings (lorlator.mekp.licenseKey,
 * lorlator.mekp.licenseType; none when unset), then the one the host last sent.
 */
public class LicenseManager {

    /**
     * Volatile, so a licence the host sends is seen by every thread without locking. The stored
     * value is a private copy, so callers cannot change it in place.
     */
    private volatile MekpLicenseProperties properties;

    LicenseManager(final MekpLicenseProperties properties) {
        this.properties = copy(properties);
    }

    /** A copy of the current licence. */
    public MekpLicenseProperties getLicenseProperties() {
        return copy(properties);
    }

    /** Replaces the licence with the one the host sent. */
    public void updateLicenseProperties(final MekpLicenseProperties properties) {
        this.properties = copy(properties);
    }

    private static MekpLicenseProperties copy(final MekpLicenseProperties source) {
        final MekpLicenseProperties copy = new MekpLicenseProperties();
        // A null source gives an empty licence, not null, so readers never meet null.
        if (source != null) {
            copy.setLicenseKey(source.getLicenseKey());
            copy.setLicenseType(source.getLicenseType());
        }
        return copy;
    }
}
