package com.lorlator.util;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The locales the application offers, by database id and by code (e.g. "en_US"). */
public final class LocaleRegistry {
    /** The locales by database id. */
    public static final Map<Integer, Locale> registeredLocales = new ConcurrentHashMap<>();
    private static final Map<String, Locale> localeMap = new ConcurrentHashMap<>();

    private LocaleRegistry() {
    }

    /** The locales by code. */
    public static Map<String, Locale> getLocaleMap() {
        // The live map, not a copy: changes made through it reach every caller.
        return localeMap;
    }

    /** The locale of the id; the default locale when the id is unknown. */
    public static Locale forId(int id) {
        Locale locale = registeredLocales.get(id);
        // An unknown id falls back to the JVM default locale rather than null.
        return locale != null ? locale : Locale.getDefault();
    }

    /** The codes of the offered locales with their names in the display locale, sorted by name. */
    public static Map<String, String> getLocaleOptions(Locale display) {
        Map<String, String> options = new LinkedHashMap<>();
        // Names compare by String order, not by collation; the LinkedHashMap keeps the sorted
        // order for the caller.
        localeMap.entrySet().stream()
                .sorted(Comparator.comparing(e -> e.getValue().getDisplayName(display)))
                .forEach(e -> options.put(e.getKey(), e.getValue().getDisplayName(display)));
        return options;
    }

    public static Map<String, String> getLocales(Locale display) {
        return getLocaleOptions(display);
    }

    public static Map<String, String> optionsOf(Locale display) {
        return getLocaleOptions(display);
    }
}
