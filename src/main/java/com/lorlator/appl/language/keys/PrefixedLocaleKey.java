package com.lorlator.appl.language.keys;

/** The language key of a text stored in parts, each under the prefix and the key of the part. */
public class PrefixedLocaleKey extends LocaleKey {

    /**
     * This behaves exactly as LocaleKey. Only the type differs.
     */
    public PrefixedLocaleKey(String key, String prefix) {
        super(key, prefix);
    }
}
