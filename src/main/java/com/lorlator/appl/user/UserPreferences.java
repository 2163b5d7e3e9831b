package com.lorlator.appl.user;

import java.util.TimeZone;

/** Settings a user chose for how things are shown to them. */
public class UserPreferences {
    private final TimeZone timeZone;

    public UserPreferences(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /** The user's time zone, or the given one when the user chose none. */
    public TimeZone resolveTimeZone(TimeZone fallback) {
        // A null time zone means the user chose none.
        return timeZone == null ? fallback : timeZone;
    }

    /** The user's time zone, or the default one when the user chose none. */
    public TimeZone getTimeZone() {
        // The JVM default is read on every call, so it follows later changes to that default.
        return resolveTimeZone(TimeZone.getDefault());
    }

    /**
     * Same as resolveTimeZone.
     */
    public TimeZone getTimeZone(TimeZone fallback) {
        return resolveTimeZone(fallback);
    }

    /**
     * Same as resolveTimeZone.
     */
    public TimeZone resolve(TimeZone fallback) {
        return resolveTimeZone(fallback);
    }

    /**
     * Same as resolveTimeZone.
     */
    public TimeZone getOrDefault(TimeZone fallback) {
        return resolveTimeZone(fallback);
    }
}
