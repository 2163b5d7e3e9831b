package com.lorlator.appl.language;

import java.util.Locale;
import java.util.Objects;

/**
 * A language the system offers, named by its language tag ("en", "en-US"). A generic language
 * has no region; "en-US" is a sub-language of "en".
 */
public final class SystemLanguage {
    private final Locale locale;

    public SystemLanguage(Locale locale) {
        this.locale = locale;
    }

    public static SystemLanguage forLocale(Locale locale) {
        // A null locale falls back to the JVM default, so the result depends on where the code
        // runs.
        return new SystemLanguage(locale == null ? Locale.getDefault() : locale);
    }

    public String getTag() {
        return locale.toLanguageTag();
    }

    /** Numeric id of the language: the hash of its tag, the same in every run. */
    public int getId() {
        return getTag().hashCode();
    }

    public boolean isGenericLanguage() {
        // A region or a variant makes a language non-generic. For example, "en" is generic and
        // "en-US" is not.
        return locale.getCountry().isEmpty() && locale.getVariant().isEmpty();
    }

    /** Whether this is a regional form of the given generic language. */
    public boolean isSubLangugeOf(SystemLanguage other) {
        // For example, "en-US" is a sub-language of "en", but not of "en-GB" and not of itself.
        return other != null && other.isGenericLanguage() && !isGenericLanguage()
                && locale.getLanguage().equals(other.locale.getLanguage());
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by locale, so "en_US" and "en-US" passed through fromTag are equal.
        return o instanceof SystemLanguage && ((SystemLanguage) o).locale.equals(locale);
    }

    @Override
    public int hashCode() {
        return Objects.hash(locale);
    }

    @Override
    public String toString() {
        return getTag();
    }
}
