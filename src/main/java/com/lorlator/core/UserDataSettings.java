package com.lorlator.core;

/**
 * Which of the numbered user data fields are shown and required, and how the browser fills the user forms, read from
 * the configuration (settings lorlator.userData.&lt;index&gt;.enabled / .required, lorlator.browser.noAutoComplete).
 */
public class UserDataSettings {

    private final Configuration configuration;

    public UserDataSettings(final Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * The index goes into the key as given; an index with no setting reads as disabled.
     */
    public boolean isDataFieldEnabled(final int index) {
        return configuration.getBoolean("lorlator.userData." + index + ".enabled", false);
    }

    /**
     * Required only when also enabled: required=true with enabled unset gives false.
     */
    public boolean isDataFieldRequired(final int index) {
        return isDataFieldEnabled(index) && configuration.getBoolean("lorlator.userData." + index + ".required", false);
    }

    public BrowserSettings getBrowserSettings() {
        return new BrowserSettings();
    }

    /** How the browser treats the user forms. */
    public final class BrowserSettings {
        /** Whether the browser is told not to fill the fields itself. */
        public boolean isAutoCompleteDisabled() {
            return configuration.getBoolean("lorlator.browser.noAutoComplete", false);
        }
    }
}
