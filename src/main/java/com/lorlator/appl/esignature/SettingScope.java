package com.lorlator.appl.esignature;

import java.util.Locale;

/** Where a signature setting applies: switched off, or taken from the level above. */
public enum SettingScope {
    DISABLED,
    INHERITED;

    /** The value stored for the scope. */
    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The key under which the scope is shown and submitted. */
    public String getKey() {
        // Same text as the value: DISABLED gives "disabled" for both.
        return getValue();
    }
}
