package com.lorlator.util.text.label;

import com.google.gson.JsonElement;

import java.util.Map;

/** Turns a value into a labelled JSON member. */
public interface labelFormatter<T> {
    /**
     * Returns the member name and its JSON value as one entry.
     */
    Map.Entry<String, JsonElement> format(T value);
}
