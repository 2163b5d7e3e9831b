package com.lorlator.view.catalogviewer;

/** The options the catalog viewer is opened with. */
public class CatalogOptions {

    /**
     * Every field is final and set once, so the options cannot change after the viewer is opened.
     */
    private final String moduleId;
    private final String languageId;
    private final String selectedLanguage;
    private final String selectedSession;
    private final String returnUrl;
    private final String displayMode;
    private final String layout;
    private final String filter;
    private final boolean titleMode;
    private final boolean guest;
    private final boolean restricted;

    /**
     * Values are stored as given: nothing is checked or defaulted, so a null reaches its getter
     * unchanged.
     */
    public CatalogOptions(String moduleId, String languageId, String selectedLanguage, String selectedSession,
            String returnUrl, String displayMode, String layout, String filter, boolean titleMode, boolean guest,
            boolean restricted) {
        this.moduleId = moduleId;
        this.languageId = languageId;
        this.selectedLanguage = selectedLanguage;
        this.selectedSession = selectedSession;
        this.returnUrl = returnUrl;
        this.displayMode = displayMode;
        this.layout = layout;
        this.filter = filter;
        this.titleMode = titleMode;
        this.guest = guest;
        this.restricted = restricted;
    }

    /** The learning module shown. */
    public String getModuleId() {
        return moduleId;
    }

    /** The id of the language asked for; null for the user's language. */
    public String getLanguageId() {
        return languageId;
    }

    /** The name of the language picked; null when none was picked. */
    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    /**
     * The session picked in the viewer, as it was passed in.
     */
    public String getSelectedSession() {
        return selectedSession;
    }

    /** The URL the viewer returns to. */
    public String getReturnUrl() {
        return returnUrl;
    }

    /**
     * The display mode, as it was passed in.
     */
    public String getDisplayMode() {
        return displayMode;
    }

    public String getLayout() {
        return layout;
    }

    public String getFilter() {
        return filter;
    }

    /** Whether only the titles of the entries are shown. */
    public boolean isTitleMode() {
        return titleMode;
    }

    /** Whether the viewer is opened without a login. */
    public boolean isGuest() {
        return guest;
    }

    /** Whether the entries are restricted to the user's permissions. */
    public boolean isRestricted() {
        return restricted;
    }
}
