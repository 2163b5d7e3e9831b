package com.lorlator.appl.user;

import java.util.HashMap;
import java.util.Map;

/** Values the fields of the user form keep between showing the form and reading it back. */
public class FormSession {
    /**
     * This is a plain HashMap, so get cannot tell a key stored with null from an absent key.
     */
    private final Map<String, Object> values = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
