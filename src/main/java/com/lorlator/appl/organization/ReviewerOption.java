package com.lorlator.appl.organization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Who reviews requests of an organisation: as set for the organisation above it, or its own reviewer. */
public enum ReviewerOption {
    INHERIT,
    REVIEWER;

    private String key(String part) {
        // For example, REVIEWER and "label" give "organization.reviewer.reviewer.label".
        return "organization.reviewer." + name().toLowerCase(Locale.ROOT) + "." + part;
    }

    private static String text(ResourceBundle bundle, String key, Object... args) {
        try {
            // The text is a MessageFormat pattern, so {0} takes the first argument and apostrophes
            // quote.
            return java.text.MessageFormat.format(bundle.getString(key), args);
        } catch (MissingResourceException e) {
            // A missing text shows its key, so the page never shows a blank.
            return key;
        }
    }

    /** The value submitted for the option. */
    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isReviewer() {
        return this == REVIEWER;
    }

    public String getLabel(ResourceBundle bundle) {
        return text(bundle, key("label"));
    }

    /** What the option means for the organisation (its name is the argument of the message). */
    public String getDescription(ResourceBundle bundle, Organization2 organization) {
        // Without an organisation the argument is empty text.
        return text(bundle, key("description"), organization == null ? "" : organization.getDisplayName());
    }

    public String getNote(ResourceBundle bundle, Organization2 organization) {
        return text(bundle, key("note"), organization == null ? "" : organization.getDisplayName());
    }
}
