package com.lorlator.appl.user;

import java.util.Locale;

/** States a user login can be in; the ordinal is stored. */
public enum UserStatus {
    /**
     * The ordinal is stored, so reordering these or inserting one before the end changes the
     * meaning of stored values. New states go at the end.
     */
    ACTIVE,
    LOCKED,
    DISABLED;

    /** The name of the state in the locale. */
    public String getDisplayName(Locale locale) {
        // A null locale lowercases with ROOT. ACTIVE, for example, shows as "Active".
        String n = name().toLowerCase(locale == null ? Locale.ROOT : locale);
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
}
