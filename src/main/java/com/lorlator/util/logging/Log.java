/*
 * Static shortcuts to the one shared AppLogger; get and getLogger return the same instance.
 */
package com.lorlator.util.logging;

/** Access to the application log. */
public final class Log {
    private Log() {
    }

    public static AppLogger get() {
        return AppLogger.get();
    }

    public static AppLogger getLogger() {
        return AppLogger.getLogger();
    }
}
