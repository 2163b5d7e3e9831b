package com.lorlator.util;

import java.util.Locale;
import java.util.TimeZone;

/** Regions (ISO country codes) and the zone times are stored in. */
public final class GeographicRegions {
    private GeographicRegions() {
    }

    /** The zone stored times are in: the zone of the server. */
    public static TimeZone storageTimeZone() {
        // Follows the JVM default zone, so changing the server zone changes how stored times read.
        return TimeZone.getDefault();
    }

    /** The name of the region (country code) in the locale; the code itself when it is unknown. */
    public static String getRegionName(String code, Locale locale) {
        if (code == null || code.trim().isEmpty()) {
            return "";
        }
        // The code is trimmed first, e.g. " DE " in an English locale gives "Germany".
        String name = new Locale("", code.trim()).getDisplayCountry(locale);
        // With no display name the code comes back as passed, untrimmed.
        return name.isEmpty() ? code : name;
    }
}
