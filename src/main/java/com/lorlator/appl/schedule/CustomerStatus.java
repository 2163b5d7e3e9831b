package com.lorlator.appl.schedule;

import java.util.Locale;

/**
 * The status of the customer a session is held for.
 */
public enum CustomerStatus {
    PROSPECT,
    CONFIRMED,
    CANCELLED;

    /**
     * The constant's name, so renaming a constant changes its key.
     */
    public String getKey() {
        return name();
    }

    public String getBundleKey() {
        return "schedule.customer." + name().toLowerCase(Locale.ROOT);
    }
}
