package com.lorlator.appl.language.keys;

/** A language key, and the prefix the keys of its parts start with. */
public class LocaleKey {
    private final String key;
    private final String prefix;

    public LocaleKey(String key, String prefix) {
        this.key = key;
        this.prefix = prefix;
    }

    public String getKey() {
        return key;
    }

    public String getPrefix() {
        return prefix;
    }

    /** The key without the prefix; a key without the prefix is returned as it is. */
    public String stripPrefix(String value) {
        // For example, prefix "title_" turns "title_2" into "2". A null value is returned as null.
        return value != null && value.startsWith(prefix) ? value.substring(prefix.length()) : value;
    }
}
