package com.lorlator.custom.courselist;

/**
 * The flag the course list sets when it is built for a page.
 */
public final class ConfigFlags {
    /**
     * Volatile, so a flag set on one thread is seen on others; each call replaces the last.
     */
    private static volatile String value;

    private ConfigFlags() {
    }

    public static void set(String flag) {
        value = flag;
    }
}
