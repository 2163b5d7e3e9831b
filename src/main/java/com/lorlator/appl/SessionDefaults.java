/*
 * Carries the capacity and waitlist flag given to new module sessions; the constructor takes both
 * directly, while forContext reads them from the context's configuration.
 */
package com.lorlator.appl;

import com.lorlator.core.ContextManager;

/**
 * The defaults new sessions of a module get (settings lorlator.session.capacity and lorlator.session.waitlist).
 */
public class SessionDefaults {

    private final int capacity;
    private final boolean waitlistEnabled;

    public SessionDefaults(int capacity, boolean waitlistEnabled) {
        this.capacity = capacity;
        this.waitlistEnabled = waitlistEnabled;
    }

    public static SessionDefaults forContext(ContextManager context) {
        // When the settings are absent, capacity falls back to 0 and the waitlist to off.
        return new SessionDefaults(context.getConfiguration().getInt("lorlator.session.capacity", 0),
                context.getConfiguration().getBoolean("lorlator.session.waitlist", false));
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isWaitlistEnabled() {
        return waitlistEnabled;
    }
}
