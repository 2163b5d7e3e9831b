package com.lorlator.appl.exchange;

import java.util.HashMap;
import java.util.Map;

/** Values of attributes of the people and resources calendar entries are for, by entry key and attribute name. */
public class AttributeSource {
    private final Map<String, Map<String, String>> values = new HashMap<>();

    public void put(String entryKey, String attribute, String value) {
        // The inner map is created on the first value for an entry key; a second put of the same
        // attribute replaces the earlier value.
        values.computeIfAbsent(entryKey, k -> new HashMap<>()).put(attribute, value);
    }

    /** The value, or null when the entry or attribute is unknown. */
    public String get(String entryKey, String attribute) {
        // A null entry key returns null without a lookup.
        Map<String, String> byAttribute = entryKey == null ? null : values.get(entryKey);
        return byAttribute == null ? null : byAttribute.get(attribute);
    }
}
