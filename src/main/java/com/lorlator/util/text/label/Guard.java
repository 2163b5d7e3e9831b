/*
 * Pairs each formatted text value with the label given at construction, returning an immutable map
 * entry whose value is JSON.
 */
package com.lorlator.util.text.label;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.util.AbstractMap;
import java.util.Map;

/** Labels a text value with a fixed member name. */
public final class Guard implements labelFormatter<String> {
    private final String label;

    public Guard(String label) {
        this.label = label;
    }

    @Override
    public Map.Entry<String, JsonElement> format(String value) {
        // A null value becomes JSON null instead of a string, so an entry is still produced.
        return new AbstractMap.SimpleImmutableEntry<>(label, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }
}
