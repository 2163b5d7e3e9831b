package com.lorlator.appl.mail.locale;

import com.lorlator.context.app.AppContext;

import java.util.Arrays;
import java.util.Locale;

/**
 * A language an e-mail template can be written in, named by its locale code. The setting
 * "mail.template.locales" (comma-separated codes) limits the languages offered; without it all
 * are offered.
 */
public class TemplateLocale {
    static final String ENABLED_SETTING = "mail.template.locales";

    private final String code;

    public TemplateLocale(String code) {
        this.code = code;
    }

    public String getCode() { return code; }

    private Locale toLocale() {
        // Underscores become hyphens so "en_US" parses as the tag en-US.
        return Locale.forLanguageTag(code.replace('_', '-'));
    }

    /** Whether the language is left out of the languages offered. */
    public boolean isHidden(AppContext context) {
        // Without a context, configuration or non-blank setting, nothing is hidden.
        String enabled = context == null || context.getConfiguration() == null ? null
                : context.getConfiguration().getProperty(ENABLED_SETTING);
        if (enabled == null || enabled.trim().isEmpty()) {
            return false;
        }
        // Compares trimmed codes, ignoring case. For example, "en_US, fr" keeps EN_us and fr but
        // hides de.
        return Arrays.stream(enabled.split(",")).map(String::trim).noneMatch(code::equalsIgnoreCase);
    }

    /** The name of the language in the locale. */
    public String localize(Locale locale) {
        String name = toLocale().getDisplayName(locale);
        // An unknown code gives an empty display name, so the code is shown instead.
        return name.isEmpty() ? code : name;
    }

    /** Whether the code is shown with the name: when the locale has a country, so two variants of a language can be told apart. */
    public boolean showCode() {
        // "fr_CA" gives true, "fr" gives false.
        return !toLocale().getCountry().isEmpty();
    }
}
