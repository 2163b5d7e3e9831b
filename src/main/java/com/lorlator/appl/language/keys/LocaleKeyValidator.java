package com.lorlator.appl.language.keys;

import java.util.List;
import java.util.Map;

/**
 * Checks the keys of the texts of a language version: each key must be one of the fixed keys or
 * start with one of the prefixes (followed by "_"), every required fixed key must be there, and
 * every required prefix must have at least one key.
 */
public class LocaleKeyValidator {
    private static boolean hasPrefix(String key, List<?> prefixes) {
        for (Object prefix : prefixes) {
            // The underscore is required. Prefix "title" accepts "title_1" but not "titles" or
            // "title" alone.
            if (key.startsWith(prefix + "_")) {
                return true;
            }
        }
        return false;
    }

    /** Whether the map has any of the keys. */
    public static boolean containsAny(Map<String, String> map, List<String> keys) {
        for (String key : keys) {
            if (map.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty map passes only when no key and no prefix is required.
     */
    public static boolean isValid(Map<String, String> map, List<String> fixedKeys, List<?> requiredKeys,
            List<String> prefixes, List<?> requiredPrefixes) {
        for (String key : map.keySet()) {
            if (!fixedKeys.contains(key) && !hasPrefix(key, prefixes)) {
                return false;
            }
        }
        for (Object key : requiredKeys) {
            // Required keys may be any objects. They are compared by their text.
            if (!map.containsKey(String.valueOf(key))) {
                return false;
            }
        }
        // Every key has already passed the first check, so a required prefix missing from the
        // prefix list can only be met by a fixed key that starts with it.
        for (Object prefix : requiredPrefixes) {
            boolean found = false;
            for (String key : map.keySet()) {
                found |= key.startsWith(prefix + "_");
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
